/*
 * Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level (the same chunks), and the
 * particles added to it.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final List<Particle> particles = new ArrayList<>();

    public ClientLevel(ServerLevel shown) {
        super(shown.dimension(), true, shown.dimension().location().hashCode() * 31L);
        this.chunks = shown.chunksView();
        this.layers = shown.layersView();
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(options, new Vec3(x, y, z), new Vec3(dx, dy, dz)));
    }

    public List<Particle> particles() {
        return particles;
    }

    public record Particle(ParticleOptions options, Vec3 position, Vec3 motion) {
    }
}
