/*
 * Every 40 ticks for each server player, this class reads the environmental score at the player's
 * position and accumulates exposure, kept between 0 and 1, in the player's persistent data. It
 * then lowers maximum health with a transient attribute modifier. Exposure grows while the score
 * is above 0.35 and otherwise decays by twice the configured recovery rate. On death the stored
 * exposure and the modifier are both cleared.
 */
package com.evrato.pollution.effects;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class PlayerExposureSystem {
    private static final String EXPOSURE = "airborne.exposure";
    private static final ResourceLocation MAX_HEALTH_MOD = ResourceLocation.fromNamespaceAndPath("airborne", "pollution_exposure");

    private PlayerExposureSystem() {}

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 40 != 0) return;
        EnvironmentalHealth environment = PollutionAPI.environmentalHealth(player.serverLevel(), player.blockPosition());
        float health = environment.score();
        CompoundTag data = player.getPersistentData();
        // CompoundTag.getFloat returns 0 for an absent key, so a new player starts unexposed.
        float exposure = data.getFloat(EXPOSURE);
        // The gain per check is 0.04 at score 1.0, 0.12 at a score of 1.5 or more, and 0.35 at a
        // score of 3 or more.
        float build = health >= 3.0f ? 0.35f : health >= 1.5f ? 0.12f : health * 0.04f;
        exposure = health > 0.35f ? Math.min(1f, exposure + build)
            : Math.max(0f, exposure - AirborneConfig.VALUES.exposureRecovery.get().floatValue() * 2f);
        data.putFloat(EXPOSURE, exposure);
        applyMaxHealth(player, exposure, health);
    }

    /**
     * At most 3 hearts (6 health points) are removed. For example, exposure 0.6 and score 1.0 give
     * severity max(0.6, 0.25) = 0.6, so 1.8 hearts and a modifier of -3.6 are applied. A score of
     * 5 or more forces the full 3 hearts.
     */
    private static void applyMaxHealth(ServerPlayer player, float exposure, float healthScore) {
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null) return;

        double hearts = 0.0D;
        if (exposure > 0.45F || healthScore >= 2.0F) {
            float severity = Math.max(exposure, Math.min(1.0F, healthScore / 4.0F));
            hearts = Mth.clamp(severity, 0.0F, 1.0F) * 3.0D;
            if (healthScore >= 5.0F) {
                hearts = 3.0D;
            }
        }

        // The old modifier is removed first, so only the current value applies, and it stays
        // removed when the loss is 0.05 hearts or less.
        attr.removeModifier(MAX_HEALTH_MOD);
        if (hearts > 0.05D) {
            attr.addOrUpdateTransientModifier(new AttributeModifier(MAX_HEALTH_MOD, -hearts * 2.0D, AttributeModifier.Operation.ADD_VALUE));
            // Current health is clamped so it never exceeds the newly lowered maximum.
            if (player.getHealth() > player.getMaxHealth()) player.setHealth(player.getMaxHealth());
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getPersistentData().remove(EXPOSURE);
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        if (attr != null) {
            attr.removeModifier(MAX_HEALTH_MOD);
        }
    }
}
