/*
 * Holds one chunk's pollution as a single non-negative float, along with its lifecycle state and
 * last-active tick. Every write goes through sanitize, so NaN, infinities and negative numbers
 * become 0. The PollutantType overloads read and write that same single value. save and load
 * round-trip all three fields through NBT, and load also accepts an int-array form.
 */
package com.evrato.pollution.core;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutantType;

import net.minecraft.nbt.CompoundTag;

public final class PollutionCell {
    private float value;
    private RegionState state = RegionState.ACTIVE;
    private long lastActiveTick;

    public float get() { return value; }

    /**
     * The type argument is ignored, so every pollutant type returns the same value.
     */
    public float get(PollutantType type) {
        return value;
    }

    public void set(float v) {
        this.value = sanitize(v);
    }

    public void set(PollutantType type, float v) {
        set(v);
    }

    /**
     * Routed through set so the sum is sanitized: a value of 3 plus -5 becomes 0, not -2.
     */
    public void add(float amount) {
        set(value + amount);
    }

    public void add(PollutantType type, float amount) {
        add(amount);
    }

    public void add(EmissionRates rates) {
        add(rates.get());
    }

    public EmissionRates rates() {
        return new EmissionRates(value);
    }

    public RegionState state() { return state; }

    public void state(RegionState v) { this.state = v; }

    public long lastActiveTick() { return lastActiveTick; }

    public void lastActiveTick(long v) { this.lastActiveTick = v; }

    /**
     * With an epsilon of 0.01, a value of 0.005 drops to exactly 0, which isEmpty then reports.
     */
    public void clampAndPrune(float epsilon) {
        value = sanitize(value);
        if (value < epsilon) value = 0f;
    }

    public boolean isEmpty() {
        return value <= 0f;
    }

    public PollutionCell copy() {
        PollutionCell copy = new PollutionCell();
        copy.value = value;
        copy.state = state;
        copy.lastActiveTick = lastActiveTick;
        return copy;
    }

    private static float sanitize(float v) {
        return Float.isFinite(v) && v > 0f ? v : 0f;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // State is stored by its ordinal, so reordering RegionState changes what saved cells load
        // as.
        tag.putInt("State", state.ordinal());
        tag.putLong("LastActive", lastActiveTick);
        tag.putFloat("Value", value);
        return tag;
    }

    public static PollutionCell load(CompoundTag tag) {
        PollutionCell cell = new PollutionCell();
        if (tag.contains("Value")) {
        cell.value = sanitize(tag.getFloat("Value"));
        } else {
        // When there is no Value key, each int is read as float bits and the largest sanitized
        // value is kept; a missing or empty array leaves 0.
        int[] raw = tag.getIntArray("Values");
        for (int bits : raw) {
        cell.value = Math.max(cell.value, sanitize(Float.intBitsToFloat(bits)));
        }
        }
        int ordinal = tag.getInt("State");
        // The ordinal is clamped into range: a stored 7 loads as SETTLED and -1 loads as ACTIVE,
        // while a missing key reads as 0, which is ACTIVE.
        cell.state = RegionState.values()[Math.max(0, Math.min(ordinal, RegionState.values().length - 1))];
        cell.lastActiveTick = tag.getLong("LastActive");
        return cell;
    }
}
