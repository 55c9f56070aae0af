/* Stand-in for a Sable propeller: a block entity that faces one way and pushes with a thrust while it runs. */
package dev.ryanhcode.sable.api.block.propeller;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PropellerBlockEntity extends BlockEntity implements BlockEntityPropeller {
    private final Direction facing;
    private double thrust;

    public PropellerBlockEntity(BlockPos pos, BlockState state, Direction facing) {
        super(pos, state);
        this.facing = facing;
    }

    public void setThrust(double value) {
        thrust = value;
    }

    @Override
    public boolean isActive() {
        return thrust != 0D;
    }

    @Override
    public double getThrust() {
        return thrust;
    }

    @Override
    public Direction getBlockDirection() {
        return facing;
    }
}
