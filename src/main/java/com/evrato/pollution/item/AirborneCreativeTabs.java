/*
 * Adds the pollution map item to the vanilla Tools and Utilities creative tab when that tab's
 * contents are built; register must be given the bus that fires BuildCreativeModeTabContentsEvent.
 */
package com.evrato.pollution.item;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class AirborneCreativeTabs {
    private AirborneCreativeTabs() {
    }

    public static void register(IEventBus bus) {
        bus.addListener(AirborneCreativeTabs::build);
    }

    private static void build(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(AirborneItems.POLLUTION_MAP);
        }
    }
}
