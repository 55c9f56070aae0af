/* Stand-in for Minecraft's TagKey: a named tag; blocks and items list the tags they belong to. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> create(String path) {
        return new TagKey<>(ResourceLocation.withDefaultNamespace(path));
    }
}
