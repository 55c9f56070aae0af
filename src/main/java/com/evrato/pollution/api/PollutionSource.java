/*
 * Contract for a dynamic emitter: position, emissions, activity flag and spread in chunks.
 * Metadata defaults to an empty tag.
 */
package com.evrato.pollution.api;

import com.evrato.pollution.source.SourceCategory;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** Dynamic pollution emitter. */
public interface PollutionSource {
    ResourceLocation id();
    BlockPos position();
    EmissionRates emissionRates();
    boolean active();
    float sigmaChunks();
    int maxRadiusChunks();
    SourceCategory category();

    default CompoundTag metadata() { return new CompoundTag(); }
}
