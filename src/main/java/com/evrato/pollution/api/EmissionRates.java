/*
 * Holds one emission value behind an API shaped like a per-pollutant container. The typed get and
 * set overloads ignore their type and act on that single value. Every write goes through sanitize,
 * so NaN, infinities and negatives all become 0.
 */
package com.evrato.pollution.api;

import net.minecraft.nbt.CompoundTag;

/** Backwards-compatible emission value type for subsystems that predate typed pollutants. */
public final class EmissionRates {
    private float value;

    public EmissionRates() { this(0F); }

    public EmissionRates(float value) {
        this.value = sanitize(value);
    }

    public float get() { return value; }

    public float get(PollutantType type) { return value; }

    public EmissionRates set(float v) {
        value = sanitize(v);
        return this;
    }

    public EmissionRates set(PollutantType type, float v) { return set(v); }

    public EmissionRates add(EmissionRates other) {
        value += other.value;
        return clamp();
    }

    public EmissionRates add(float amount) {
        value += amount;
        return clamp();
    }

    /**
     * A negative factor counts as 0, so scale(-2) zeroes the value instead of flipping its sign.
     */
    public EmissionRates scale(float factor) {
        value *= Math.max(0F, factor);
        return clamp();
    }

    public EmissionRates copy() { return new EmissionRates(value); }

    public boolean isEmpty() { return value <= 0F; }

    public float[] toArray() { return new float[] { value }; }

    private EmissionRates clamp() {
        value = sanitize(value);
        return this;
    }

    private static float sanitize(float v) {
        return Float.isFinite(v) && v > 0F ? v : 0F;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putFloat(PollutantType.POLLUTION.id(), value);
        return tag;
    }

    /**
     * Current tags hold one float under the pollution id. Older tags with per-gas keys collapse to
     * their largest entry, so co2=3 with so2=7 loads as 7. A tag with neither loads as 0.
     */
    public static EmissionRates load(CompoundTag tag) {
        if (tag.contains(PollutantType.POLLUTION.id())) {
            return new EmissionRates(tag.getFloat(PollutantType.POLLUTION.id()));
        }
        float legacy = 0F;
        for (String key : new String[] { "co2", "pm25", "so2", "nox", "co" }) {
            if (tag.contains(key)) legacy = Math.max(legacy, tag.getFloat(key));
        }
        return new EmissionRates(legacy);
    }
}
