/*
 * Boots the mod through the test loader and checks what start-up registers: both config specs on
 * the mod container, the pollution map item and its creative-tab entry, four clientbound network
 * payloads, the status command's output in an empty world and the Create open-pipe handler for
 * carbon dioxide.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drmangotea.tfmg.registry.TFMGFluids;
import com.evrato.pollution.config.AirborneClientConfig;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.item.AirborneItems;
import com.evrato.pollution.item.PollutionMapItem;
import com.simibubi.create.api.effect.OpenPipeEffectHandler;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void loaderStartsTheMod() {
        // The game is built first; Game.start then returns the mod's container, which carries the
        // common and client specs.
        Game game = new Game();
        ModContainer container = Game.start();
        assertEquals(AirborneConfig.SPEC, container.getConfig(ModConfig.Type.COMMON));
        assertEquals(AirborneClientConfig.SPEC, container.getConfig(ModConfig.Type.CLIENT));

        // The map is registered as airborne:pollution_map, stacks to one and appears in the tools
        // tab.
        var item = BuiltInRegistries.ITEM.get(ResourceLocation.parse("airborne:pollution_map"));
        assertTrue(item instanceof PollutionMapItem);
        assertEquals(1, item.getMaxStackSize());
        assertTrue(CreativeModeTabs.displayItems(CreativeModeTabs.TOOLS_AND_UTILITIES).stream()
                .anyMatch(stack -> stack.is(AirborneItems.POLLUTION_MAP.get())));
        // Each of the four payload ids needs a clientbound registration in the airborne namespace.
        for (String payload : List.of("chunk_sync", "map_sync", "wind_sync", "emitters")) {
            assertNotNull(PayloadRegistrar.clientbound(ResourceLocation.fromNamespaceAndPath("airborne", payload)), payload);
        }
        // A fresh world reports the mod on with no cells and no sources.
        assertEquals(List.of("Airborne ON — pollution cells=0, sources=0"), game.command("airborne status"));
        assertNotNull(OpenPipeEffectHandler.REGISTRY.get(TFMGFluids.CARBON_DIOXIDE), "Create integration bootstrapped");
    }
}
