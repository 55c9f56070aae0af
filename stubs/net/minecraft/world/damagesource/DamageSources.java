/* Stand-in for Minecraft's DamageSources. */
package net.minecraft.world.damagesource;

/**
 * Built without arguments, while Minecraft's DamageSources takes a RegistryAccess to look up its
 * damage types.
 */
public final class DamageSources {
    private final DamageSource generic = new DamageSource("generic");

    public DamageSource generic() {
        return generic;
    }
}
