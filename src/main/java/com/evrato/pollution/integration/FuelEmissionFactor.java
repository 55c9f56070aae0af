/*
 * Turns fuel or burner state into a unitless multiplier on an emission rate. Furnace fuel is
 * matched against fixed items and tags first and falls back to burn time. Blaze burner inputs are
 * compared by enum constant name, so any enum whose constants have matching names works.
 */
package com.evrato.pollution.integration;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public final class FuelEmissionFactor {
    private FuelEmissionFactor() {
    }

    /** Furnace / fuel-driven machine combustion multiplier. */
    public static float forFurnaceFuel(ItemStack fuel) {
        // Tests run in order and the first match wins; empty and unrecognised fuels are neutral at
        // 1.0.
        if (fuel.isEmpty()) {
            return 1.0F;
        }
        if (fuel.is(Items.LAVA_BUCKET)) {
            return 3.5F;
        }
        if (fuel.is(Items.BLAZE_ROD) || fuel.is(Items.BLAZE_POWDER)) {
            return 2.2F;
        }
        if (fuel.is(Items.COAL_BLOCK)) {
            return 1.8F;
        }
        if (fuel.is(Items.COAL) || fuel.is(Items.CHARCOAL)) {
            return 1.2F;
        }
        if (fuel.is(ItemTags.LOGS_THAT_BURN) || fuel.is(ItemTags.PLANKS) || fuel.is(Items.STICK)) {
            return 0.7F;
        }
        Integer burn = AbstractFurnaceBlockEntity.getFuel().get(fuel.getItem());
        if (burn == null || burn <= 0) {
            return 1.0F;
        }
        // Burn ticks are divided by 1600 and clamped to 0.5..3.5: 200 gives 0.125 and becomes 0.5,
        // 3200 gives 2.0, and 20000 caps at 3.5.
        return Math.max(0.5F, Math.min(3.5F, burn / 1600.0F));
    }

    /** Create fuel type -> scaled blaze burner emission rate. */
    public static float forBlazeFuel(Enum<?> fuelType, float furnaceRate, float blazeMult) {
        String name = fuelType.name();
        if ("NONE".equals(name)) {
            return 0.0F;
        }
        if ("SPECIAL".equals(name)) {
            return furnaceRate * blazeMult * 1.35F;
        }
        if ("NORMAL".equals(name)) {
            return furnaceRate * blazeMult * 0.85F;
        }
        // Any other name keeps the unscaled base rate.
        return furnaceRate * blazeMult;
    }

    /** Combined heat + fuel emission rate. */
    public static float forBlazeHeat(Enum<?> heatLevel, Enum<?> fuelType, float furnaceRate, float blazeMult) {
        String heat = heatLevel.name();
        float heatMult = switch (heat) {
            case "SEETHING" -> 1.45F;
            case "KINDLED" -> 1.0F;
            case "FADING" -> 0.55F;
            case "SMOULDERING" -> 0.15F;
            // Unknown heat names, NONE among them, give zero and end the method early.
            default -> 0.0F;
        };
        if (heatMult <= 0.0F) {
            return 0.0F;
        }
        float fuelMult = 1.0F;
        String fuel = fuelType.name();
        if ("SPECIAL".equals(fuel)) {
            fuelMult = 1.35F;
        } else if ("NORMAL".equals(fuel)) {
            fuelMult = 0.95F;
        } else if ("NONE".equals(fuel)) {
            // NONE fuel still scales a heated burner up, by 1.1.
            fuelMult = 1.1F;
        }
        // For example, SEETHING heat with SPECIAL fuel, furnace 1.0 and multiplier 2.0 gives 1.0 ×
        // 2.0 × 1.45 × 1.35 = 3.915.
        return furnaceRate * blazeMult * heatMult * fuelMult;
    }
}
