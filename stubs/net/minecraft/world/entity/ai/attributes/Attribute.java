/* Stand-in for Minecraft's Attribute: a named attribute with its default base value. */
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
