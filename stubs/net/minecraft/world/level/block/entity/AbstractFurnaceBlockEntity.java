/* Stand-in for Minecraft's furnace block entity: input, fuel and result slots, and the vanilla fuel burn times. */
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractFurnaceBlockEntity extends BlockEntity {
    private final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

    public AbstractFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Only these nine items appear, at their vanilla burn times; Minecraft's fuel map also takes
     * in every log and plank through tags, and wooden items and many other burnables.
     */
    public static Map<Item, Integer> getFuel() {
        Map<Item, Integer> fuel = new LinkedHashMap<>();
        fuel.put(Items.LAVA_BUCKET, 20000);
        fuel.put(Items.COAL_BLOCK, 16000);
        fuel.put(Items.BLAZE_ROD, 2400);
        fuel.put(Items.COAL, 1600);
        fuel.put(Items.CHARCOAL, 1600);
        fuel.put(Items.DRIED_KELP_BLOCK, 4001);
        fuel.put(Items.OAK_LOG, 300);
        fuel.put(Items.OAK_PLANKS, 300);
        fuel.put(Items.STICK, 100);
        return fuel;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }
}
