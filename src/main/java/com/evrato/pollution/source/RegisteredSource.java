/*
 * A mutable PollutionSource with chained setters for position, rates, active flag and metadata.
 * Rates and metadata go through copy() both when set and when read. Positions go through
 * immutable(). The registry reads the position only inside register, so after position(...) the
 * source must be registered again to move its chunk index.
 */
package com.evrato.pollution.source;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionSource;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class RegisteredSource implements PollutionSource {

    private final ResourceLocation id;
    private BlockPos position;
    private EmissionRates rates;
    private boolean active;
    private float sigma;
    private int radius;
    private SourceCategory category;
    private CompoundTag metadata;

    public RegisteredSource(ResourceLocation id, BlockPos position, EmissionRates rates,
                            SourceCategory category, float sigma, int radius) {
        this.id = id;
        this.position = position.immutable();
        this.rates = rates.copy();
        this.category = category;
        this.sigma = sigma;
        this.radius = radius;
        this.metadata = new CompoundTag();
        // New sources start active with empty metadata.
        this.active = true;
    }

    @Override public ResourceLocation id() { return id; }
    @Override public BlockPos position() { return position; }
    @Override public EmissionRates emissionRates() { return rates.copy(); }
    @Override public boolean active() { return active; }
    @Override public float sigmaChunks() { return sigma; }
    @Override public int maxRadiusChunks() { return radius; }
    @Override public SourceCategory category() { return category; }
    @Override public CompoundTag metadata() { return metadata.copy(); }

    /**
     * Each setter returns this so calls chain, for example src.position(p).active(false).
     */
    public RegisteredSource position(BlockPos p) { this.position = p.immutable(); return this; }
    public RegisteredSource rates(EmissionRates r) { this.rates = r.copy(); return this; }
    public RegisteredSource active(boolean a) { this.active = a; return this; }
    public RegisteredSource metadata(CompoundTag t) { this.metadata = t.copy(); return this; }
}
