/*
 * Keeps one natural wind vector shared by every chunk, which changes at most once per 1200 game
 * ticks. Artificial contributors are added per chunk at query time. Only the natural vector and
 * its update time are saved, so contributors must be set again after loading.
 */
package com.evrato.pollution.atmosphere;

import com.evrato.pollution.api.WindContributor;

import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;

/** Dynamic horizontal wind: slow natural drift plus non-persistent artificial thrust. */
public final class WindField {
    private double naturalX;
    private double naturalZ;
    private long lastUpdate;
    private Collection<WindContributor> artificial = List.of();

    public ArtificialWindSystem.Wind getWindAt(int chunkX, int chunkZ, double threshold) {
        // Natural drift is the same for every chunk; artificial thrust is added per chunk.
        ArtificialWindSystem.Wind fan = ArtificialWindSystem.combine(artificial, threshold, chunkX, chunkZ);
        return new ArtificialWindSystem.Wind(naturalX + fan.x(), naturalZ + fan.z());
    }

    public void setArtificial(Collection<WindContributor> contributors) {
        // Copying into an immutable list means later changes to the caller's collection do not
        // affect queries.
        artificial = List.copyOf(contributors);
    }

    public void updateNatural(long gameTime, boolean rain, boolean thunder, double strength) {
        if (gameTime - lastUpdate < 1200L) return;
        // Seeding from the 1200-tick window makes each turn deterministic. The heading turns by at
        // most ±0.35 radians, and from a zero vector atan2 gives 0, so the wind starts near +X.
        Random random = new Random(gameTime / 1200L);
        double angle = Math.atan2(naturalZ, naturalX) + (random.nextDouble() - 0.5D) * 0.7D;
        double weather = thunder ? 1.8D : rain ? 1.35D : 1D;
        naturalX = Math.cos(angle) * strength * weather;
        naturalZ = Math.sin(angle) * strength * weather;
        lastUpdate = gameTime;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("NaturalX", naturalX);
        tag.putDouble("NaturalZ", naturalZ);
        tag.putLong("LastUpdate", lastUpdate);
        return tag;
    }

    public static WindField load(CompoundTag tag) {
        WindField field = new WindField();
        field.naturalX = tag.getDouble("NaturalX");
        field.naturalZ = tag.getDouble("NaturalZ");
        field.lastUpdate = tag.getLong("LastUpdate");
        return field;
    }
}
