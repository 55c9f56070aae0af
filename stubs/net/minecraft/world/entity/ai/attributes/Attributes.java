/* Stand-in for Minecraft's Attributes. */
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * A plain Attribute, where Minecraft holds a Holder of it.
     */
    public static final Attribute MAX_HEALTH = new Attribute("generic.max_health", 20.0D);

    private Attributes() {
    }
}
