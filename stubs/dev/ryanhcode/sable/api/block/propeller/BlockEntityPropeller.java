/* Stand-in for Sable's propeller block entity interface: whether it runs, its thrust and the way it faces. */
package dev.ryanhcode.sable.api.block.propeller;

import net.minecraft.core.Direction;

public interface BlockEntityPropeller {
    boolean isActive();

    double getThrust();

    Direction getBlockDirection();
}
