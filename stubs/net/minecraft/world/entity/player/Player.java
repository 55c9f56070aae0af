/*
 * Stand-in for Minecraft's Player: what it holds in each hand, sneaking, the messages shown to it, and each tick
 * the inventory tick of the held stacks.
 */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private boolean sneaking;
    private final List<String> messages = new ArrayList<>();

    protected Player(Level level) {
        super(level);
    }

    @Override
    public void tick() {
        super.tick();
        mainHand.inventoryTick(level, this, 0, true);
        offHand.inventoryTick(level, this, 40, false);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public boolean isShiftKeyDown() {
        return sneaking;
    }

    public void setShiftKeyDown(boolean value) {
        sneaking = value;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message.getString());
    }

    /** Every message shown to this player so far, as the player reads it. */
    public List<String> messages() {
        return messages;
    }
}
