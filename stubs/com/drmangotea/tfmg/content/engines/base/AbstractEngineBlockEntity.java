/* Stand-in for TFMG's engine block entity: its rpm, whether it can work, and the fuel it burns. */
package com.drmangotea.tfmg.content.engines.base;

import com.drmangotea.tfmg.content.engines.fuels.FuelType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractEngineBlockEntity extends BlockEntity {
    public float rpm;
    private FuelType fuelType;

    public AbstractEngineBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public boolean canWork() {
        return fuelType != null;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public void setFuelType(FuelType type) {
        fuelType = type;
    }
}
