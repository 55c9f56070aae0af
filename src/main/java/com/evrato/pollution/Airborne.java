/*
 * Wires the mod into NeoForge at construction: it registers the common config, items and creative
 * tabs on the mod bus, and hooks setup, network registration, server ticks and command
 * registration. Registering the exposure, environmental damage, smog lighting, animal, crop and
 * integration classes on the game bus lets their static subscriber methods receive events. Each
 * server tick steps the pollution manager first and the integrations second. Each step sits in its
 * own try block, so a failure in one is logged and does not stop the other or break the server
 * tick.
 */
package com.evrato.pollution;

import com.evrato.pollution.command.AirborneCommands;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionManager;
import com.evrato.pollution.effects.AnimalPollutionHandler;
import com.evrato.pollution.effects.CropPollutionHandler;
import com.evrato.pollution.effects.EnvironmentalDamageSystem;
import com.evrato.pollution.effects.PlayerExposureSystem;
import com.evrato.pollution.effects.SmogLightingSystem;
import com.evrato.pollution.integration.IntegrationBootstrap;
import com.evrato.pollution.item.AirborneCreativeTabs;
import com.evrato.pollution.item.AirborneItems;
import com.evrato.pollution.network.AirborneNetwork;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Entry point for the Airborne pollution simulation.
 */
@Mod(Airborne.MOD_ID)
public final class Airborne {
    public static final String MOD_ID = "airborne";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader supplies both arguments. Everything is registered here, before any lifecycle
     * event fires.
     */
    public Airborne(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, AirborneConfig.SPEC);

        AirborneItems.register(modBus);
        AirborneCreativeTabs.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(AirborneNetwork::register);

        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.register(PlayerExposureSystem.class);
        NeoForge.EVENT_BUS.register(EnvironmentalDamageSystem.class);
        NeoForge.EVENT_BUS.register(SmogLightingSystem.class);
        NeoForge.EVENT_BUS.register(AnimalPollutionHandler.class);
        NeoForge.EVENT_BUS.register(CropPollutionHandler.class);
        NeoForge.EVENT_BUS.register(IntegrationBootstrap.class);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Common setup may run off the main thread, so enqueueWork runs the integration bootstrap
        // on the main thread once parallel setup is done.
        event.enqueueWork(IntegrationBootstrap::bootstrap);
        LOGGER.info("Airborne {} ready — chunk pollution field online", MOD_ID);
    }

    private void onServerTick(final ServerTickEvent.Post event) {
        try {
            PollutionManager.get(event.getServer()).tick(event.getServer());
        } catch (Throwable t) {
            LOGGER.error("Airborne simulation tick failed", t);
        }
        try {
            IntegrationBootstrap.tick(event.getServer());
        } catch (Throwable t) {
            LOGGER.error("Airborne integration tick failed", t);
        }
    }

    private void onRegisterCommands(final RegisterCommandsEvent event) {
        AirborneCommands.register(event.getDispatcher());
    }
}
