/* Stand-in for Minecraft's FluidState: the fluid at a position. */
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }
}
