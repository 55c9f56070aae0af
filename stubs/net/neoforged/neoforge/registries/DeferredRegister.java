/* Stand-in for NeoForge's DeferredRegister: entries created and put in the registry when RegisterEvent is posted. */
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Offers only item registers; register(IEventBus) adds a fresh listener on each call and repeated
 * names are kept, where NeoForge's DeferredRegister throws in both cases.
 */
public class DeferredRegister {
    private DeferredRegister() {
    }

    public static Items createItems(String modId) {
        return new Items(modId);
    }

    public static final class Items {
        private final String modId;
        private final Map<DeferredItem<?>, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        private Items(String modId) {
            this.modId = modId;
        }

        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            DeferredItem<I> holder = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(modId, name));
            entries.put(holder, factory);
            return holder;
        }

        public void register(IEventBus bus) {
            bus.addListener(RegisterEvent.class, this::onRegister);
        }

        @SuppressWarnings("unchecked")
        private void onRegister(RegisterEvent event) {
            if (!event.getRegistryKey().equals(Registries.ITEM)) {
                return;
            }
            entries.forEach((holder, factory) ->
                    ((DeferredItem<Item>) holder).value = BuiltInRegistries.ITEM.register(holder.getId(), factory.get()));
        }
    }
}
