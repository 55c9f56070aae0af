/*
 * Stand-in for the Minecraft client of a single-player game: it joins its integrated server as the host player, and
 * each tick runs the server tick, moves the local player to the host's position and posts ClientTickEvent.Post; each
 * frame posts the fog events and RenderLevelStageEvent at AFTER_PARTICLES, keeping the fog it was handed back.
 */
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Vanilla's far fog plane at 12 chunks render distance, and its daytime fog color. */
    private static final float RENDER_DISTANCE_BLOCKS = 192F;
    private static final float[] SKY_FOG = {0.75F, 0.85F, 1.0F};

    public LocalPlayer player;
    public ClientLevel level;
    private MinecraftServer server;
    private ServerPlayer host;
    private ViewportEvent.RenderFog lastFog;
    private ViewportEvent.ComputeFogColor lastFogColor;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return false;
    }

    public void joinIntegratedServer(MinecraftServer integrated, ServerPlayer hostPlayer) {
        server = integrated;
        host = hostPlayer;
        level = new ClientLevel(hostPlayer.serverLevel());
        player = new LocalPlayer(level);
        player.follow(hostPlayer);
    }

    public boolean isConnectedAs(ServerPlayer serverPlayer) {
        return host != null && host == serverPlayer;
    }

    public void tick() {
        server.tickServer();
        player.follow(host);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void renderFrame() {
        Camera camera = new Camera(new Vec3(player.getX(), player.getY() + 1.62, player.getZ()));
        lastFog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(0F, RENDER_DISTANCE_BLOCKS));
        lastFogColor = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(SKY_FOG[0], SKY_FOG[1], SKY_FOG[2]));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, camera, new PoseStack()));
    }

    public ViewportEvent.RenderFog lastFog() {
        return lastFog;
    }

    public ViewportEvent.ComputeFogColor lastFogColor() {
        return lastFogColor;
    }
}
