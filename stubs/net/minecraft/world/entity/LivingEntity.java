/* Stand-in for Minecraft's LivingEntity: health, attributes, damage, and death posted as LivingDeathEvent. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;

    protected LivingEntity(Level level) {
        super(level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(Attributes.MAX_HEALTH));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        health = Math.max(0F, Math.min(value, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0F;
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying() || amount <= 0F) {
            return false;
        }
        setHealth(health - amount);
        // Death is posted as soon as health reaches zero, with no armor, invulnerability ticks or
        // totem check, and a canceled event puts health back to 1, which Minecraft does not do.
        if (isDeadOrDying() && NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled()) {
            health = 1F;
        }
        return true;
    }
}
