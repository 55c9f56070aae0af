/*
 * Checks what pollution does: lowering player max health, withering leaves and grass near players,
 * allowing monster spawns and keeping monsters, dimming daylight detectors, hurting animals and
 * spoiling breeding, and stopping crops. The last test fixes the health status bands as fractions
 * of the configured health threshold.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.effects.EnvironmentalHealth;
import com.evrato.pollution.effects.EnvironmentalHealth.Status;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

import org.junit.jupiter.api.Test;

class EffectsTest {
    private static final int Y = Game.GROUND;

    /**
     * Counts the blocks of one type in a chunk's 16 by 16 layer at height y; chunkX << 4 is the
     * chunk's lowest x, for example chunk -1 spans -16 to -1.
     */
    private static int count(Game game, int chunkX, int chunkZ, int y, net.minecraft.world.level.block.Block block) {
        int found = 0;
        for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) {
            for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
                found += game.level.getBlockState(new BlockPos(x, y, z)).is(block) ? 1 : 0;
            }
        }
        return found;
    }

    @Test
    void exposureTakesMaxHealthCleanAirRecoversAndDeathResets() {
        Game game = new Game();
        game.pollute(0, 0, 250F);
        game.ticks(40);
        // 250 pollution for 40 ticks lowers max health to 14, and current health follows it down.
        assertEquals(14F, game.player.getMaxHealth());
        assertEquals(14F, game.player.getHealth());
        game.command("airborne clear");
        game.ticks(40);
        // After a clear, 40 ticks of clean air restore the full 20.
        assertEquals(20F, game.player.getMaxHealth());

        game.pollute(0, 0, 250F);
        game.ticks(40);
        assertEquals(14F, game.player.getMaxHealth());
        game.player.hurt(new DamageSource("generic"), 100F);
        assertEquals(20F, game.player.getMaxHealth());
        // A fatal hit resets max health and removes the exposure key from persistent data.
        assertFalse(game.player.getPersistentData().contains("airborne.exposure"));
    }

    @Test
    void heavySmogKillsGrassAndLeavesNearPlayers() {
        Game game = new Game();
        // Fills the layer at y 70 of chunk (1, 1), blocks 16 to 31, with leaves.
        for (int x = 16; x < 32; x++) {
            for (int z = 16; z < 32; z++) {
                game.level.setBlockAndUpdate(new BlockPos(x, 70, z), Blocks.OAK_LEAVES.defaultBlockState());
            }
        }
        game.pollute(1, 1, 400F);
        game.pollute(2, 1, 400F);
        game.pollute(5, 5, 400F);
        game.ticks(20);
        assertTrue(count(game, 1, 1, 70, Blocks.OAK_LEAVES) < 256);
        assertTrue(count(game, 2, 1, 64, Blocks.DIRT) > 0);
        // Chunk (5, 5) is more than three chunks from the player's chunk, so no dirt appears
        // there.
        assertEquals(0, count(game, 5, 5, 64, Blocks.DIRT), "only within three chunks of a player");
    }

    @Test
    void extremeSmogLetsMonstersSpawnByDayKeepsThemAndDimsDetectors() {
        Game game = new Game();
        // Pollutes the 4 by 4 chunks from -2 to 1, which surround the origin.
        for (int x = -2; x <= 1; x++) {
            for (int z = -2; z <= 1; z++) {
                game.pollute(x, z, 100F);
            }
        }
        Monster smog = new Monster(game.level);
        smog.setPos(8, Y, 8);
        // SUCCEED lets a monster spawn in smog, while the one at x 200, in chunk 12, gets DEFAULT.
        assertEquals(MobSpawnEvent.PositionCheck.Result.SUCCEED,
                NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(smog, game.level)).getResult());
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(smog, game.level, 8, Y, 8));
        assertTrue(smog.isPersistenceRequired());
        Monster clean = new Monster(game.level);
        clean.setPos(200, Y, 8);
        assertEquals(MobSpawnEvent.PositionCheck.Result.DEFAULT,
                NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(clean, game.level)).getResult());

        // -20 >> 4 is -2 and 20 >> 4 is 1, so every detector lies in a polluted chunk.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                game.level.setBlockAndUpdate(new BlockPos(x, Y, z),
                        Blocks.DAYLIGHT_DETECTOR.defaultBlockState().setValue(DaylightDetectorBlock.POWER, 15));
            }
        }
        game.ticks(400);
        int dimmed = 0;
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                // A detector counts as dimmed once its power has fallen from 15 to 2 or less.
                dimmed += game.level.getBlockState(new BlockPos(x, Y, z)).getValue(DaylightDetectorBlock.POWER) <= 2 ? 1 : 0;
            }
        }
        assertTrue(dimmed > 0);
    }

    @Test
    void badAirSpoilsBreedingAndHurtsAnimals() {
        // With animalDamage at 1.0, 100 ticks in smog cost the sick animal exactly one point, from
        // 20 to 19.
        Game.withConfig(AirborneConfig.VALUES.animalDamage, 1.0D, () -> {
            Game game = new Game();
            game.pollute(0, 0, 200F);
            Animal sick = game.level.addFreshEntity(new Animal(game.level));
            sick.setPos(8, Y, 8);
            // A love time of 600 outlasts the 100 ticks, as the clean animal shows, so only the
            // smog can end it.
            sick.setInLoveTime(600);
            Animal fine = game.level.addFreshEntity(new Animal(game.level));
            fine.setPos(200, Y, 8);
            fine.setInLoveTime(600);
            game.ticks(100);
            assertFalse(sick.isInLove());
            assertEquals(19F, sick.getHealth());
            assertTrue(fine.isInLove());
            assertEquals(20F, fine.getHealth());
        });
    }

    @Test
    void badAirStopsCropsGrowing() {
        Game game = new Game();
        game.pollute(0, 0, 200F);
        int stopped = 0;
        int stoppedClean = 0;
        // Forty posts at each spot: in smog most of them must be refused, and in clean air none.
        for (int i = 0; i < 40; i++) {
            stopped += grow(game, new BlockPos(3, Y, 3)) == CropGrowEvent.Pre.Result.DO_NOT_GROW ? 1 : 0;
            stoppedClean += grow(game, new BlockPos(300, Y, 3)) == CropGrowEvent.Pre.Result.DO_NOT_GROW ? 1 : 0;
        }
        assertTrue(stopped > 30, stopped + " of 40");
        assertEquals(0, stoppedClean);
    }

    private static CropGrowEvent.Pre.Result grow(Game game, BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(game.level, pos)).getResult();
    }

    @Test
    void healthBandsFollowTheScore() {
        // Each band is set as a multiple of the configured threshold: the 0.14/0.15 pair brackets
        // HEALTHY and MODERATE, and the score at 2.5 times the threshold is 2.5.
        float poor = AirborneConfig.VALUES.healthThreshold.get().floatValue();
        assertEquals(Status.HEALTHY, EnvironmentalHealth.evaluate(0.14F * poor).status());
        assertEquals(Status.MODERATE, EnvironmentalHealth.evaluate(0.15F * poor).status());
        assertEquals(Status.DEGRADED, EnvironmentalHealth.evaluate(0.5F * poor).status());
        assertEquals(Status.POOR, EnvironmentalHealth.evaluate(0.6F * poor).status());
        assertEquals(Status.DANGEROUS, EnvironmentalHealth.evaluate(poor).status());
        assertEquals(Status.ECOLOGICAL_COLLAPSE, EnvironmentalHealth.evaluate(1.5F * poor).status());
        assertEquals(2.5F, EnvironmentalHealth.evaluate(2.5F * poor).score(), 1e-6F);
    }
}
