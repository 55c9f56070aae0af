/* Stand-in for Create Propulsion's thruster block entity: whether it fires, its thrust, and whether it is an ion thruster. */
package dev.propulsionteam.propulsionsimulated.content.thruster;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractThrusterBlockEntity extends BlockEntity {
    private final boolean ion;
    private float thrust;

    public AbstractThrusterBlockEntity(BlockPos pos, BlockState state, boolean ion) {
        super(pos, state);
        this.ion = ion;
    }

    public boolean isActive() {
        return thrust > 0F;
    }

    public float getCurrentThrust() {
        return thrust;
    }

    public void setThrust(float value) {
        thrust = value;
    }

    public boolean isIon() {
        return ion;
    }
}
