/* Stand-in for TFMG's coke oven block entity: the controller of a multiblock, with its private coking timer. */
package com.drmangotea.tfmg.content.machinery.metallurgy.coke_oven;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CokeOvenBlockEntity extends BlockEntity {
    private final boolean controller;
    private int timer;

    public CokeOvenBlockEntity(BlockPos pos, BlockState state, boolean controller) {
        super(pos, state);
        this.controller = controller;
    }

    public boolean isController() {
        return controller;
    }

    public void startCoking(int ticks) {
        timer = ticks;
    }
}
