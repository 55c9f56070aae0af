/*
 * Persists the pollution field, the wind field and the on/off switch as a single saved-data entry
 * in the overworld's storage.
 */
package com.evrato.pollution.core;

import com.evrato.pollution.atmosphere.WindField;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class PollutionWorldData extends SavedData {
    public static final String DATA_NAME = "airborne_pollution";

    private PollutionField field;
    private WindField wind;
    private boolean enabled = true;

    public PollutionWorldData() {
        this.field = new PollutionField();
        this.wind = new WindField();
    }

    private PollutionWorldData(CompoundTag tag) {
        this.field = PollutionField.load(tag.getCompound("Field"));
        this.wind = WindField.load(tag.getCompound("Wind"));
        // A save without the Enabled key loads as enabled, which matches the default for a new
        // instance.
        this.enabled = !tag.contains("Enabled") || tag.getBoolean("Enabled");
    }

    public PollutionField field() { return field; }

    public WindField wind() { return wind; }

    public boolean enabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        // Returns early so that only a real change marks the data dirty for saving.
        if (enabled == value) return;
        enabled = value;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // SavedData writes this out only after setDirty has flagged a change.
        tag.put("Field", field.save());
        tag.put("Wind", wind.save());
        tag.putBoolean("Enabled", enabled);
        return tag;
    }

    public static PollutionWorldData get(ServerLevel level) {
        // Whichever level is passed in, the overworld's storage is used, so every dimension shares
        // one instance.
        ServerLevel overworld = level.getServer().overworld();
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PollutionWorldData::new, (tag, registries) -> new PollutionWorldData(tag), null),
                DATA_NAME
        );
    }
}
