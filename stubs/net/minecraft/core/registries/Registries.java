/* Stand-in for Minecraft's Registries: the registry names used in resource keys. */
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

public final class Registries {
    public static final ResourceLocation DIMENSION = ResourceLocation.withDefaultNamespace("dimension");
    public static final ResourceLocation ITEM = ResourceLocation.withDefaultNamespace("item");

    private Registries() {
    }
}
