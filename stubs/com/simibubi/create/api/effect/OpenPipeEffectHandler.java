/*
 * Stand-in for Create's OpenPipeEffectHandler: what happens when fluid flows out of an open pipe end. Providers are
 * asked in turn for a handler for the fluid; Create's pipe calls the first one found with the area and the fluid.
 */
package com.simibubi.create.api.effect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;

@FunctionalInterface
public interface OpenPipeEffectHandler {
    Registry REGISTRY = new Registry();

    void apply(Level level, AABB area, FluidStack fluid);

    final class Registry {
        private final List<Function<Fluid, OpenPipeEffectHandler>> providers = new CopyOnWriteArrayList<>();

        public void registerProvider(Function<Fluid, OpenPipeEffectHandler> provider) {
            providers.add(provider);
        }

        public OpenPipeEffectHandler get(Fluid fluid) {
            for (Function<Fluid, OpenPipeEffectHandler> provider : providers) {
                OpenPipeEffectHandler handler = provider.apply(fluid);
                if (handler != null) {
                    return handler;
                }
            }
            return null;
        }
    }
}
