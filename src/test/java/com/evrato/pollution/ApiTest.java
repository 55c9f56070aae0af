package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.api.WindContributor;
import com.evrato.pollution.effects.EnvironmentalHealth;
import com.evrato.pollution.source.SourceCategory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Confirms that a source, a source provider, a sink and a wind contributor registered through
 * PollutionAPI alone act in the simulation. The shared ACTIVE flag gates every test source and the
 * sink, so whatever stays registered after the test goes inert.
 */
class ApiTest {
    /**
     * Read by each Smokestack's active() and by the sink; cleared in the finally block.
     */
    private static final AtomicBoolean ACTIVE = new AtomicBoolean();

    /** A source of another mod, written against the interface alone. */
    private record Smokestack(String name, BlockPos position) implements PollutionSource {
        @Override
        public ResourceLocation id() {
            return ResourceLocation.fromNamespaceAndPath("othermod", name);
        }

        @Override
        public EmissionRates emissionRates() {
            return new EmissionRates(300F);
        }

        @Override
        public boolean active() {
            return ACTIVE.get();
        }

        @Override
        public float sigmaChunks() {
            return 1F;
        }

        /**
         * A sigma of one chunk and a radius of one chunk let emission reach only the neighbouring
         * chunks.
         */
        @Override
        public int maxRadiusChunks() {
            return 1;
        }

        @Override
        public SourceCategory category() {
            return SourceCategory.OTHER;
        }
    }

    @Test
    void anotherModsSourcesProvidersSinksAndWindActInTheSimulation() {
        // Created first, since the Game constructor clears PollutionAPI.SOURCES and the wind
        // contributors.
        Game game = new Game();
        ACTIVE.set(true);
        try {
            // -40 >> 4 is -3, so this source sits in chunk (0, -3), which the assertions below
            // read.
            PollutionAPI.registerSource(new Smokestack("registered", new BlockPos(8, 70, -40)));
            // 56 >> 4 is 3, so the provided source sits in chunk (0, 3), which is the chunk the
            // sink drains.
            PollutionAPI.addSourceProvider(() -> List.of(new Smokestack("provided", new BlockPos(8, 70, 56))));
            // While ACTIVE, this returns the chunk's whole local value for chunk (0, 3) alone and
            // null for every other chunk.
            PollutionAPI.registerSink((chunk, local, raining) -> ACTIVE.get() && chunk.x == 0 && chunk.z == 3 ? local : null);
            game.ticks(181);
            PollutionAPI.registerWind(new WindContributor(new Vec3(8, 64, 8), 1, 0, 200, 64));
            // The command's last field counts the artificial contributors, which is one after the
            // registration above.
            assertTrue(game.command("airborne wind").get(0).endsWith("artificial=1"));
            // A 500 puff at chunk (2, 0) makes an east/west test: after 19 ticks the east
            // neighbour must hold more than twice the west one.
            game.pollute(2, 0, 500F);
            game.ticks(19);
            assertTrue(game.pollution(3, 0) > 2 * game.pollution(1, 0), "the wind carries smog east");
            assertTrue(game.pollution(0, -3) > 10F);
            assertTrue(game.pollution(0, 2) > 10F, "the provided source spreads around its chunk");
            assertEquals(0F, game.pollution(0, 3), "the sink takes all of its chunk");
            BlockPos stack = new BlockPos(8, 70, -40);
            // The BlockPos overload returns the value of the chunk that holds the position.
            assertEquals(game.pollution(0, -3), PollutionAPI.pollutionAt(game.level, stack));
            assertNotEquals(EnvironmentalHealth.Status.HEALTHY, PollutionAPI.environmentalHealth(game.level, stack).status());
        } finally {
            ACTIVE.set(false);
        }
    }
}
