/* Stand-in for Minecraft's Fluid: a registered fluid kind. */
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluid {
    private final FluidState state = new FluidState(this);

    /**
     * Registers itself here; Minecraft's Fluid takes no id and is registered by Fluids.
     */
    public Fluid(String id) {
        BuiltInRegistries.FLUID.register(ResourceLocation.parse(id), this);
    }

    public FluidState defaultFluidState() {
        return state;
    }

    public boolean isEmpty() {
        return this == Fluids.EMPTY;
    }
}
