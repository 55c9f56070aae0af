/*
 * Detects which optional mods are loaded, initialises the matching integrations once, and then
 * drives their periodic refresh and their cleanup on chunk unload. bootstrap must run before tick,
 * because tick only refreshes integrations whose flag bootstrap set; the vanilla scanner is always
 * initialised and refreshed. Each mod integration is guarded so that an exception in one leaves
 * the others running.
 */
package com.evrato.pollution.integration;

import com.evrato.pollution.Airborne;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.integration.create.CreateIntegration;
import com.evrato.pollution.integration.propulsion.PropulsionIntegration;
import com.evrato.pollution.integration.sable.SableWindIntegration;
import com.evrato.pollution.integration.simulated.SimulatedAdditionsIntegration;
import com.evrato.pollution.integration.tfmg.TfmgIntegration;
import com.evrato.pollution.integration.vanilla.VanillaSourceScanner;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class IntegrationBootstrap {
    /**
     * Set only by bootstrap from the mod list and read by tick. A flag stays true even when that
     * integration's init threw, so its refresh is still attempted.
     */
    private static boolean create;
    private static boolean tfmg;
    private static boolean sable;
    private static boolean propulsion;
    private static boolean simulatedAdditions;

    private IntegrationBootstrap() {
    }

    public static void bootstrap() {
        create = ModList.get().isLoaded("create");
        tfmg = ModList.get().isLoaded("tfmg");
        sable = ModList.get().isLoaded("sable");
        propulsion = ModList.get().isLoaded("createpropulsion");
        simulatedAdditions = ModList.get().isLoaded("create_simulated_additions");

        // Called outside the per-mod guards, so an exception here propagates out of bootstrap and
        // the mod integrations below are not initialised.
        VanillaSourceScanner.init();

        if (create) {
            // Throwable is caught so that linkage errors, not only exceptions, are logged as
            // warnings instead of escaping.
            try {
                CreateIntegration.init();
                Airborne.LOGGER.info("Airborne: Create integration enabled");
            } catch (Throwable t) {
                Airborne.LOGGER.warn("Airborne: Create integration failed", t);
            }
        }
        if (tfmg) {
            try {
                TfmgIntegration.init();
                Airborne.LOGGER.info("Airborne: TFMG integration enabled");
            } catch (Throwable t) {
                Airborne.LOGGER.warn("Airborne: TFMG integration failed", t);
            }
        }
        if (sable) {
            try {
                SableWindIntegration.init();
                Airborne.LOGGER.info("Airborne: Sable wind integration enabled");
            } catch (Throwable t) {
                Airborne.LOGGER.warn("Airborne: Sable integration failed", t);
            }
        }
        if (propulsion) {
            try {
                PropulsionIntegration.init();
                Airborne.LOGGER.info("Airborne: Create Propulsion integration enabled");
            } catch (Throwable t) {
                Airborne.LOGGER.warn("Airborne: Propulsion integration failed", t);
            }
        }
        if (simulatedAdditions) {
            try {
                SimulatedAdditionsIntegration.init();
                Airborne.LOGGER.info("Airborne: Create Simulated Additions integration enabled");
            } catch (Throwable t) {
                Airborne.LOGGER.warn("Airborne: Simulated Additions integration failed", t);
            }
        }
    }

    public static void tick(MinecraftServer server) {
        // While pollution is disabled, every tick clears all sources and wind contributors before
        // the 40-tick gate, so nothing registered earlier survives.
        if (!PollutionWorldData.get(server.overworld()).enabled()) {
            PollutionAPI.SOURCES.clear();
            PollutionAPI.clearWindContributors();
            return;
        }
        long time = server.overworld().getGameTime();
        // Refreshes once every 40 game ticks: time 80 runs, while 81 through 119 return.
        if (time % 40L != 0L) {
            return;
        }

        // Contributors are cleared before the refreshes, so each cycle rebuilds them rather than
        // adding to the previous cycle's.
        PollutionAPI.clearWindContributors();

        VanillaSourceScanner.refresh(server);
        if (create) {
            safe(() -> CreateIntegration.refresh(server));
        }
        if (tfmg) {
            safe(() -> TfmgIntegration.refresh(server));
        }
        if (sable) {
            safe(() -> SableWindIntegration.refresh(server));
        }
        if (propulsion) {
            safe(() -> PropulsionIntegration.refresh(server));
        }
        if (simulatedAdditions) {
            safe(() -> SimulatedAdditionsIntegration.refresh(server));
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        long key = event.getChunk().getPos().toLong();
        // The cast is needed for dimension(); client-side levels have already returned above.
        ResourceKey<Level> dimension = ((Level) event.getLevel()).dimension();
        // Sources stand at overworld positions, so only an overworld chunk's unload drops them by chunk.
        if (dimension == Level.OVERWORLD) {
            PollutionAPI.SOURCES.unloadChunk(key);
        }
        // The vanilla scanner hears of unloads in every dimension, keyed by dimension and packed
        // chunk position.
        VanillaSourceScanner.unload(dimension, key);
    }

    private static void safe(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            // Refresh errors are logged at debug level only, unlike init failures, which log a
            // warning.
            Airborne.LOGGER.debug("Airborne integration tick error", t);
        }
    }
}
