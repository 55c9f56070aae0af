/* Stand-in for Create's blaze burner block entity: the fuel it burns, for how long, and its block's heat level. */
package com.simibubi.create.content.processing.burner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlazeBurnerBlockEntity extends BlockEntity {
    private FuelType activeFuel = FuelType.NONE;
    private int remainingBurnTime;
    private boolean creative;

    public BlazeBurnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public BlazeBurnerBlock.HeatLevel getHeatLevelFromBlock() {
        return getBlockState().getValue(BlazeBurnerBlock.HEAT_LEVEL);
    }

    public FuelType getActiveFuel() {
        return activeFuel;
    }

    public int getRemainingBurnTime() {
        return remainingBurnTime;
    }

    public boolean isCreative() {
        return creative;
    }

    /**
     * Stores fuel and time only; Create's burner counts the time down each tick and sets
     * HEAT_LEVEL from the fuel.
     */
    public void setFuel(FuelType fuel, int burnTime) {
        activeFuel = fuel;
        remainingBurnTime = burnTime;
    }

    public void setCreative(boolean value) {
        creative = value;
    }

    public enum FuelType {
        NONE, NORMAL, SPECIAL
    }
}
