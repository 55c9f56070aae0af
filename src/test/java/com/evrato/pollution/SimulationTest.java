/*
 * Unit and in-game tests for the simulation core. They cover a registered source filling a disc of
 * chunks each interval, one manager step decaying, waking and pruning cells, diffusion conserving
 * mass and leaning downwind, the Gaussian kernel's radius and total, sink absorption with rain and
 * the soft cap on natural capacity, the block counts from the sink estimator, and artificial wind
 * cones. Several tests work on a bare PollutionField or WindField without a Game.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.WindContributor;
import com.evrato.pollution.atmosphere.ArtificialWindSystem;
import com.evrato.pollution.atmosphere.WindField;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionField;
import com.evrato.pollution.core.PollutionManager;
import com.evrato.pollution.core.RegionState;
import com.evrato.pollution.sim.DiffusionSolver;
import com.evrato.pollution.sim.GaussianKernel;
import com.evrato.pollution.sim.SinkEvaluator;
import com.evrato.pollution.sink.NaturalSinkEstimator;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SimulationTest {
    /**
     * Sums every cell's value; used to check that the diffusion and kernel steps keep the total
     * mass.
     */
    private static float total(PollutionField field) {
        float sum = 0F;
        for (Map.Entry<Long, PollutionCell> entry : field.entries()) {
            sum += entry.getValue().get();
        }
        return sum;
    }

    @Test
    void activeSourceFillsAGaussianDiscEachInterval() {
        Game game = new Game();
        // Block (8, 8) is in chunk (0, 0); the source emits 400 with radius 3 chunks.
        PollutionAPI.registerSource(new RegisteredSource(ResourceLocation.parse("test:stack"), new BlockPos(8, 70, 8),
                new EmissionRates(400F), SourceCategory.OTHER, 1.75F, 3));
        // Nothing is injected during the first 199 ticks; the 200th tick emits once.
        game.ticks(199);
        assertEquals(0, game.field().size());
        game.ticks(1);
        float center = game.pollution(0, 0);
        float edge = game.pollution(3, 0);
        // Values fall off from the centre but stay positive at the radius, and (0, 3) matches (3,
        // 0), so the disc is symmetric; chunk (6, 0) lies outside and is never created.
        assertTrue(center > edge && edge > 0F, center + " > " + edge + " > 0");
        assertEquals(game.pollution(0, 3), edge, 1e-3F);
        assertEquals(RegionState.ACTIVE, game.field().get(0, 0).state());
        assertNull(game.field().get(6, 0));
    }

    @Test
    void cellsDecaySettleAndArePrunedAfterAStep() {
        Game game = new Game();
        // Game time is set to 5000 before stepping. After one step the cell at 1000 is DECAYING,
        // while its neighbour (1, 0), created by the spread, is ACTIVE.
        game.level.setGameTime(5000L);
        PollutionCell old = game.field().getOrCreate(0, 0);
        old.set(1000F);
        // A distant cell holding 0.5 loses enough to sinks in one step to be pruned.
        game.field().getOrCreate(20, 20).set(0.5F);
        PollutionManager.get(game.server).stepNow(game.server);
        assertEquals(RegionState.DECAYING, old.state());
        assertEquals(RegionState.ACTIVE, game.field().get(1, 0).state());
        assertNull(game.field().get(20, 20), "absorbed below epsilon and pruned");

        game.level.setWeather(true, false);
        PollutionManager.get(game.server).stepNow(game.server);
        assertEquals(RegionState.ACTIVE, old.state(), "rain wakes the cell");
    }

    @Test
    void diffusionConservesMassAndLeansDownwind() {
        PollutionField field = new PollutionField();
        field.getOrCreate(0, 0).set(100F);
        field.getOrCreate(5, 5).set(3000F);
        WindField wind = new WindField();
        // The wind is computed once and read at the origin; the sign of its x decides which
        // neighbour of (0, 0) counts as downwind.
        wind.updateNatural(1200L, false, false, 2.0D);
        ArtificialWindSystem.Wind w = wind.getWindAt(0, 0, 0D);
        // One step with coefficient 0.06 at time 10; the total has to stay at 100 + 3000 = 3100
        // within 0.01.
        DiffusionSolver.step(field, 0.06F, wind, 0D, 10L);
        assertEquals(3100F, total(field), 0.01F);
        float downwind = field.get(w.x() > 0 ? 1 : -1, 0).get();
        float upwind = field.get(w.x() > 0 ? -1 : 1, 0).get();
        assertTrue(downwind > upwind, downwind + " > " + upwind);
        // The 3000 cell keeps a smaller fraction of its start than the 100 cell, so the amount
        // spread grows faster than density.
        assertTrue(field.get(5, 5).get() / 3000F < field.get(0, 0).get() / 100F, "denser cells spread a larger share");
    }

    @Test
    void gaussianKernelInjectsTheRateOnceWithinItsRadius() {
        PollutionField field = new PollutionField();
        // The whole rate of 10 lands in the field to within 1e-4, so the kernel is normalised over
        // the cells it touches.
        GaussianKernel.apply(field, 2, -1, new EmissionRates(10F), 1.75F, 3);
        assertEquals(10F, total(field), 1e-4F);
        assertTrue(field.get(2, -1).get() > field.get(4, -1).get());
        // (6, -1) is 4 chunks out along an axis. (5, 2) is 3 out on both axes, inside the square
        // but about 4.24 away, so the radius is round.
        assertNull(field.get(6, -1));
        assertNull(field.get(5, 2), "corners beyond the radius are left out");
        // A zero rate adds nothing and creates no mass.
        GaussianKernel.apply(field, 0, 0, new EmissionRates(0F), 1.75F, 3);
        assertEquals(10F, total(field), 1e-4F);
    }

    @Test
    void sinksAbsorbMoreInRainAndSoftCapAbundantNature() {
        PollutionCell cell = new PollutionCell();
        cell.set(50F);
        NaturalSinkEstimator.Estimate bare = new NaturalSinkEstimator.Estimate(0, 0, 0);
        // Even an estimate of (0, 0, 0) absorbs. Dry, 50 drops by 0.6 to 49.4; in rain the loss is
        // 1.8 plus 12% of 49.4, about 41.67 left.
        SinkEvaluator.absorb(cell, bare, false);
        assertEquals(49.4F, cell.get(), 1e-4F);
        SinkEvaluator.absorb(cell, bare, true);
        assertEquals(49.4F - 1.8F - 49.4F * 0.12F, cell.get(), 1e-3F);

        // Same limits (40, 8, 100, 100) throughout. Raising the first count from 400 to 640 adds
        // only 0.75 × 0.25, so growth past that point is soft-capped, not proportional.
        assertEquals(0.4F + 1.25F, new NaturalSinkEstimator.Estimate(400, 0, 0).furnaceOffsetCapacity(40, 8, 100, 100), 1e-5F);
        assertEquals(0.4F + 1.25F + 0.75F * 0.25F, new NaturalSinkEstimator.Estimate(640, 0, 0).furnaceOffsetCapacity(40, 8, 100, 100), 1e-5F);
        assertEquals(0.4F + 1F + 1F + 2F * 0.25F, new NaturalSinkEstimator.Estimate(0, 100, 300).furnaceOffsetCapacity(40, 8, 100, 100), 1e-5F);
    }

    @Test
    void estimatorCountsGrassWaterAndLeavesUnderCanopy() {
        Game game = new Game();
        // Chunk (1, 0) gets water at y 64 for z 0 to 7 and two layers of oak leaves at y 70 and 71
        // for z 8 to 15; chunk (0, 0) is left untouched.
        for (int x = 16; x < 32; x++) {
            for (int z = 0; z < 8; z++) {
                game.level.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.WATER.defaultBlockState());
            }
            for (int z = 8; z < 16; z++) {
                game.level.setBlockAndUpdate(new BlockPos(x, 70, z), Blocks.OAK_LEAVES.defaultBlockState());
                game.level.setBlockAndUpdate(new BlockPos(x, 71, z), Blocks.OAK_LEAVES.defaultBlockState());
            }
        }
        NaturalSinkEstimator estimator = new NaturalSinkEstimator();
        // The counts match the setup: 256 = 2 × 16 × 8 leaves and 128 = 16 × 8 water in chunk (1,
        // 0). The slot that reads 256 in untouched chunk (0, 0), one per column, drops to 0 there.
        assertEquals(new NaturalSinkEstimator.Estimate(0, 0, 256), estimator.estimate(game.level, 0, 0, 100));
        assertEquals(new NaturalSinkEstimator.Estimate(256, 128, 0), estimator.estimate(game.level, 1, 0, 100));
    }

    @Test
    void windConesReachFartherAtAltitudeAndIgnoreWeakThrust() {
        // Both contributors sit at block (8, 64, 8) and push along +x with thrust 100; only the
        // last argument differs, 64 against 200.
        WindContributor low = new WindContributor(new Vec3(8, 64, 8), 1, 0, 100, 64);
        WindContributor high = new WindContributor(new Vec3(8, 64, 8), 1, 0, 100, 200);
        // Influence is 1 in the source chunk and falls with distance along the axis. It also
        // reaches along -x, is zero six chunks off to the side, and at the lower setting is zero
        // 12 chunks out, where the higher one still reaches.
        assertEquals(1D, ArtificialWindSystem.coneInfluence(low, 0, 0));
        assertTrue(ArtificialWindSystem.coneInfluence(low, 6, 0) > ArtificialWindSystem.coneInfluence(low, 8, 0));
        assertTrue(ArtificialWindSystem.coneInfluence(low, -6, 0) > 0D, "the cone runs both ways");
        assertEquals(0D, ArtificialWindSystem.coneInfluence(low, 0, 6), "outside the cone's width");
        assertEquals(0D, ArtificialWindSystem.coneInfluence(low, 12, 0), "past 152 blocks at low altitude");
        assertTrue(ArtificialWindSystem.coneInfluence(high, 12, 0) > 0D);

        // A contributor at half the configured threshold pushing along +z is dropped by combine,
        // so the result has x from the strong one and exactly zero z.
        double threshold = AirborneConfig.VALUES.artificialWindThreshold.get();
        WindContributor weak = new WindContributor(new Vec3(8, 64, 8), 0, 3, threshold / 2, 64);
        ArtificialWindSystem.Wind wind = ArtificialWindSystem.combine(List.of(low, weak), threshold, 2, 0);
        assertTrue(wind.x() > 0D);
        assertEquals(0D, wind.z());
    }
}
