/* Stand-in for TFMG's fluids: the carbon dioxide its machines give off. */
package com.drmangotea.tfmg.registry;

import net.minecraft.world.level.material.Fluid;

public final class TFMGFluids {
    public static final Fluid CARBON_DIOXIDE = new Fluid("tfmg:carbon_dioxide");

    private TFMGFluids() {
    }
}
