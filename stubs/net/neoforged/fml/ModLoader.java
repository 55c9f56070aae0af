/*
 * Stand-in for FML's mod loading, as on a client: builds the mod event bus and container, constructs each @Mod class
 * by reflection with the arguments its constructor asks for, then posts the start-up events in NeoForge's order:
 * RegisterEvent for items, FMLCommonSetupEvent (running the work it enqueued), RegisterPayloadHandlersEvent and
 * BuildCreativeModeTabContentsEvent for each tab.
 */
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {
    }

    public static ModContainer load(Class<?>... modClasses) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = null;
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                throw new IllegalArgumentException(modClass + " is not annotated with @Mod");
            }
            if (container == null) {
                container = new ModContainer(mod.value());
                ModList.get().add(mod.value());
            }
            if (Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                construct(modClass, modBus, container);
            }
        }
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            CreativeModeTabs.displayItems(tab).addAll(modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        return container;
    }

    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container
                        : type == Dist.class ? Dist.CLIENT : null)
                .toArray();
        constructor.newInstance(args);
    }
}
