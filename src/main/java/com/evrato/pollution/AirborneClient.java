/*
 * Client-only entry point that registers the client config and subscribes the fog, cloud and aura
 * handler classes on the game bus. Because the annotation restricts it to the client dist, a
 * dedicated server never constructs it.
 */
package com.evrato.pollution;

import com.evrato.pollution.client.PollutionAuraRenderer;
import com.evrato.pollution.client.PollutionCloudRenderer;
import com.evrato.pollution.client.PollutionFogHandler;
import com.evrato.pollution.config.AirborneClientConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only bootstrap that hooks into Minecraft's client lifecycle and event bus.
 */
@Mod(value = Airborne.MOD_ID, dist = Dist.CLIENT)
public final class AirborneClient {
    public AirborneClient(final IEventBus modBus, final ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, AirborneClientConfig.SPEC);

        NeoForge.EVENT_BUS.register(PollutionFogHandler.class);
        NeoForge.EVENT_BUS.register(PollutionCloudRenderer.class);
        NeoForge.EVENT_BUS.register(PollutionAuraRenderer.class);
    }
}
