/* Stand-in for Minecraft's AttributeInstance: a base value plus modifiers keyed by id. */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final double base;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.base = attribute.defaultValue();
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    public double getValue() {
        // Sums the modifiers onto the base with no clamping, whereas Minecraft keeps an
        // attribute's value within its range.
        return base + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }
}
