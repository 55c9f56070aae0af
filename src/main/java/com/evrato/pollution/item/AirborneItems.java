/*
 * Registers the mod's items in a deferred register under the mod id, so that they are created only
 * once register hands the register to the mod event bus and registration runs.
 */
package com.evrato.pollution.item;

import com.evrato.pollution.Airborne;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Items of the mod, registered on the mod bus.
 */
public final class AirborneItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Airborne.MOD_ID);

    /**
     * A pollution map stacks to one; the supplier builds the item when the register fires, not
     * when this class loads.
     */
    public static final DeferredItem<PollutionMapItem> POLLUTION_MAP = ITEMS.register("pollution_map",
            () -> new PollutionMapItem(new Item.Properties().stacksTo(1)));

    private AirborneItems() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
