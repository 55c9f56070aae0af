/*
 * Checks that each integration turns the right blocks into pollution sources. Blocks and block
 * entities are placed in a test game, 40 ticks are run, and registered sources are looked up by an
 * id built from a kind and a position; lit or fuelled machines must appear with the expected rate
 * and idle ones must not. Further tests cover removal on chunk unload per dimension, wind from
 * propellers, sources on a sub-level placed at overworld coordinates, the registry's override and
 * move rules, and the furnace and blaze fuel factors on their own.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drmangotea.tfmg.content.engines.base.AbstractEngineBlockEntity;
import com.drmangotea.tfmg.content.engines.fuels.FuelType;
import com.drmangotea.tfmg.content.machinery.metallurgy.blast_furnace.BlastFurnaceOutputBlockEntity;
import com.drmangotea.tfmg.content.machinery.metallurgy.coke_oven.CokeOvenBlockEntity;
import com.drmangotea.tfmg.registry.TFMGFluids;
import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.integration.FuelEmissionFactor;
import com.evrato.pollution.integration.vanilla.VanillaSourceScanner;
import com.evrato.pollution.source.PollutionSourceRegistry;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;
import com.simibubi.create.api.effect.OpenPipeEffectHandler;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import dev.propulsionteam.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.ryanhcode.sable.api.block.propeller.PropellerBlockEntity;
import dev.ryanhcode.sable.companion.SubLevel;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

class SourcesTest {
    /**
     * Test blocks registered under the ids the integrations match. The sim engine test shows a
     * plain stone block is not picked up where the steam engine id is.
     */
    private static final BlazeBurnerBlock BLAZE_BURNER = new BlazeBurnerBlock("create:blaze_burner");
    private static final Block STEAM_ENGINE = new Block("create_simulated_additions:steam_engine", MapColor.STONE, true);
    /**
     * Ground height; every source id below embeds it, as the 65 in furnace_4_65_4 shows.
     */
    private static final int Y = Game.GROUND;

    /**
     * Looks up an active source by id path and returns its single emission rate. On a miss, the
     * failure message lists every active id so the registered ones can be seen.
     */
    private static float rate(String path) {
        PollutionSource source = Game.source(path);
        assertNotNull(source, path + " among " + PollutionAPI.SOURCES.activeSources().stream().map(PollutionSource::id).toList());
        return source.emissionRates().get();
    }

    /**
     * Sets the block, then installs the given entity at that spot, and returns the same entity so
     * the caller can set rpm, thrust or speed once it is in the level.
     */
    private static <T extends BlockEntity> T place(ServerLevel level, BlockPos pos, Block block, T entity) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        level.setBlockEntity(entity);
        return entity;
    }

    /**
     * Places a furnace with LIT set as asked and puts the fuel in slot 1, the vanilla fuel slot.
     * The lit flag decides whether it counts: a lit furnace with an empty slot still emits 1.5.
     */
    private static void furnace(ServerLevel level, BlockPos pos, boolean lit, ItemStack fuel) {
        level.setBlockAndUpdate(pos, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.LIT, lit));
        ((AbstractFurnaceBlockEntity) level.getBlockEntity(pos)).setItem(1, fuel);
    }

    @Test
    void vanillaFiresAndOpenLavaBecomeSources() {
        Game game = new Game();
        ServerLevel level = game.level;
        ServerLevel nether = game.server.getLevel(Level.NETHER);
        // Loads nether chunk (-1, 0), the same chunk coordinate as the overworld chunk holding the
        // campfire and fire, so its unload at the end can be checked against them.
        nether.getChunk(-1, 0);
        // Only the lit furnace counts, at 1.5 × 1.2 with coal; the unlit one beside it has the
        // same fuel.
        furnace(level, new BlockPos(4, Y, 4), true, new ItemStack(Items.COAL, 8));
        furnace(level, new BlockPos(5, Y, 4), false, new ItemStack(Items.COAL, 8));
        level.setBlockAndUpdate(new BlockPos(-6, Y, 3), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(-7, Y, 3), Blocks.FIRE.defaultBlockState());
        // Open lava one block below ground in chunk (1, 1) counts. The lava at (37, 64, 5) has
        // stone placed over it at y 66.
        level.setBlockAndUpdate(new BlockPos(21, Y - 1, 21), Blocks.LAVA.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(37, Y - 1, 5), Blocks.LAVA.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(37, Y + 1, 5), Blocks.STONE.defaultBlockState());
        game.ticks(40);
        assertEquals(1.5F * 1.2F, rate("furnace_4_65_4"), 1e-5F);
        assertEquals(0.3F, rate("campfire_-6_65_3"), 1e-5F);
        assertEquals(0.15F, rate("fire_-7_65_3"), 1e-5F);
        assertEquals(2.0F, rate("lava_21_64_21"), 1e-5F);
        assertEquals(4, PollutionAPI.SOURCES.size(), "the cold furnace and the covered lava are no sources");

        // The furnace is reset to its default, unlit state and chunk (1, 1), holding the lava, is
        // unloaded; both sources must be gone after the next scan.
        level.setBlockAndUpdate(new BlockPos(4, Y, 4), Blocks.FURNACE.defaultBlockState());
        level.unloadChunk(1, 1);
        game.ticks(40);
        assertNull(Game.source("furnace_4_65_4"));
        assertNull(Game.source("lava_21_64_21"));
        // Unloading nether chunk (-1, 0) leaves the campfire and fire in overworld chunk (-1, 0),
        // so removal is keyed by dimension as well as chunk.
        nether.unloadChunk(-1, 0);
        assertEquals(2, PollutionAPI.SOURCES.size(), "the nether chunk's unload leaves the overworld's");
    }

    @Test
    void scannerUnloadDropsBothKeysOfAChunk() {
        Game game = new Game();
        // A lit furnace with no fuel emits 1.5, the value that matches forFurnaceFuel(EMPTY) =
        // 1.0. The furnace and the lava both sit in chunk (1, 1).
        furnace(game.level, new BlockPos(20, Y, 20), true, ItemStack.EMPTY);
        game.level.setBlockAndUpdate(new BlockPos(21, Y - 1, 21), Blocks.LAVA.defaultBlockState());
        game.ticks(40);
        assertEquals(1.5F, rate("furnace_20_65_20"), 1e-5F);
        // A new lit furnace goes into the same chunk and the old one is removed. After the rescan
        // only the new id exists, so a pass replaces the chunk's earlier ids rather than adding to
        // them.
        furnace(game.level, new BlockPos(22, Y, 20), true, ItemStack.EMPTY);
        game.level.setBlockAndUpdate(new BlockPos(20, Y, 20), Blocks.AIR.defaultBlockState());
        game.ticks(40);
        assertNull(Game.source("furnace_20_65_20"), "replaced by this pass's ids");
        assertNotNull(Game.source("furnace_22_65_20"));
        // Unloading chunk (1, 1) through the scanner removes everything it registered there, the
        // lava included, leaving no sources at all.
        VanillaSourceScanner.unload(Level.OVERWORLD, new ChunkPos(1, 1).toLong());
        assertEquals(0, PollutionAPI.SOURCES.size());
    }

    @Test
    void createBlazeBurnersAndCarbonDioxideVents() {
        Game game = new Game();
        BlockPos pos = new BlockPos(3, Y, -5);
        // KINDLED heat with NORMAL fuel gives 1.5 × 3 × 0.95. The burner to its east keeps its
        // default state.
        game.level.setBlockAndUpdate(pos, BLAZE_BURNER.defaultBlockState().setValue(BlazeBurnerBlock.HEAT_LEVEL, BlazeBurnerBlock.HeatLevel.KINDLED));
        ((BlazeBurnerBlockEntity) game.level.getBlockEntity(pos)).setFuel(BlazeBurnerBlockEntity.FuelType.NORMAL, 500);
        game.level.setBlockAndUpdate(pos.east(), BLAZE_BURNER.defaultBlockState());
        // Loads a nether chunk at the burners' chunk coordinate (0, -1); the count of 1 below
        // shows it adds no source. The later tests do the same for their chunks.
        game.server.getLevel(Level.NETHER).getChunk(0, -1);
        game.ticks(40);
        assertEquals(1.5F * 3F * 0.95F, rate("create_blaze_3_65_-5"), 1e-5F);
        assertEquals(1, PollutionAPI.SOURCES.size(), "a burner with no heat is no source");

        // The CO2 handler comes from Create's open-pipe registry and is applied to a box at block
        // (40, 70, 40), in chunk (2, 2). With 500 mB of gas, 0.5 × 1.5 × 3 × 5 × 1.5 lands there
        // at once, with no ticks run.
        OpenPipeEffectHandler vent = OpenPipeEffectHandler.REGISTRY.get(TFMGFluids.CARBON_DIOXIDE);
        vent.apply(game.level, new AABB(new BlockPos(40, 70, 40)), new FluidStack(TFMGFluids.CARBON_DIOXIDE, 500));
        assertEquals(0.5F * 1.5F * 3F * 5F * 1.5F, game.pollution(2, 2), 1e-4F);
        // Water has no open-pipe handler.
        assertNull(OpenPipeEffectHandler.REGISTRY.get(Fluids.WATER));
    }

    @Test
    void tfmgEnginesCokeOvensAndBlastFurnaces() {
        Game game = new Game();
        ServerLevel level = game.level;
        BlockPos enginePos = new BlockPos(1, Y, 1);
        // At 240 rpm with diesel the engine emits 1.5 × 1.8 × 2 × 2.4. The one beside it turns at
        // the same rpm with no fuel type set.
        AbstractEngineBlockEntity engine = place(level, enginePos, Blocks.STONE, new AbstractEngineBlockEntity(enginePos, Blocks.STONE.defaultBlockState()));
        engine.rpm = 240F;
        engine.setFuelType(new FuelType("diesel"));
        BlockPos idlePos = new BlockPos(2, Y, 1);
        place(level, idlePos, Blocks.STONE, new AbstractEngineBlockEntity(idlePos, Blocks.STONE.defaultBlockState())).rpm = 240F;
        BlockPos ovenPos = new BlockPos(1, Y, 3);
        // The coke oven is started with coking time 100 and the blast furnace output is given a
        // running timer; they emit 4.5 × 3 and 4.5 × 10, and the blast furnace spreads up to 8
        // chunks.
        place(level, ovenPos, Blocks.STONE, new CokeOvenBlockEntity(ovenPos, Blocks.STONE.defaultBlockState(), true)).startCoking(100);
        BlockPos blastPos = new BlockPos(1, Y, 5);
        place(level, blastPos, Blocks.STONE, new BlastFurnaceOutputBlockEntity(blastPos, Blocks.STONE.defaultBlockState())).timer = 20;
        game.server.getLevel(Level.NETHER).getChunk(0, 0);
        game.ticks(40);
        assertEquals(1.5F * 1.8F * 2F * 2.4F, rate("tfmg_engine_1_65_1"), 1e-4F);
        assertEquals(4.5F * 3F, rate("tfmg_coke_oven_1_65_3"), 1e-4F);
        assertEquals(4.5F * 10F, rate("tfmg_blast_furnace_1_65_5"), 1e-4F);
        assertEquals(8, Game.source("tfmg_blast_furnace_1_65_5").maxRadiusChunks());
        assertEquals(3, PollutionAPI.SOURCES.size(), "an engine with no fuel is no source");
        // Switching to biodiesel changes only the last factor, 2.4 to 1.1, on the next scan.
        engine.setFuelType(new FuelType("biodiesel"));
        game.ticks(40);
        assertEquals(1.5F * 1.8F * 2F * 1.1F, rate("tfmg_engine_1_65_1"), 1e-4F);
    }

    @Test
    void sablePropellersPushWindAndSubLevelsProjectToTheOverworld() {
        Game game = new Game();
        BlockPos fan = new BlockPos(8, 70, 8);
        // An east-facing propeller with thrust 100, plus a south-facing one with thrust 5 that
        // does not count: the wind report below shows vz=0 and one artificial contributor.
        place(game.level, fan, Blocks.STONE, new PropellerBlockEntity(fan, Blocks.STONE.defaultBlockState(), Direction.EAST)).setThrust(100D);
        BlockPos weak = new BlockPos(8, 70, 40);
        place(game.level, weak, Blocks.STONE, new PropellerBlockEntity(weak, Blocks.STONE.defaultBlockState(), Direction.SOUTH)).setThrust(5D);

        // A sub-level posed at (100, 0, 0), with a player aboard and a lit furnace at its local
        // (2, 65, 2). The source is reported at overworld (102, 65, 2), with the pose offset
        // added.
        SubLevel ship = new SubLevel(game.server, "ship", new SubLevelAccess.Pose(new Vec3(100, 0, 0), 0D));
        game.server.addLevel(ship);
        ServerPlayer sailor = ship.addFreshEntity(new ServerPlayer(ship, 0));
        sailor.setPos(2, Y, 2);
        furnace(ship, new BlockPos(2, Y, 2), true, ItemStack.EMPTY);
        game.ticks(41);
        assertEquals(List.of("Wind vx=64.000 vz=0.000 strength=64.000 artificial=1"), game.command("airborne wind"));
        assertEquals(new BlockPos(102, Y, 2), Game.source("furnace_102_65_2").position());
    }

    @Test
    void propulsionThrustersAreSourcesIonOnesWeaker() {
        Game game = new Game();
        BlockPos chemical = new BlockPos(-3, Y, 6);
        // Chemical and ion thrusters at the same thrust 100 emit 1.5 × 4 × 2 = 12 and 1.5 × 2 ×
        // 0.2 = 0.6, so the ion one gives a twentieth as much.
        place(game.level, chemical, Blocks.STONE, new AbstractThrusterBlockEntity(chemical, Blocks.STONE.defaultBlockState(), false)).setThrust(100F);
        BlockPos ion = new BlockPos(-3, Y, 9);
        place(game.level, ion, Blocks.STONE, new AbstractThrusterBlockEntity(ion, Blocks.STONE.defaultBlockState(), true)).setThrust(100F);
        game.server.getLevel(Level.NETHER).getChunk(-1, 0);
        game.ticks(40);
        assertEquals(1.5F * 4F * 2F, rate("thruster_-3_65_6"), 1e-5F);
        assertEquals(1.5F * 2F * 0.2F, rate("thruster_-3_65_9"), 1e-5F);
    }

    @Test
    void simulatedAdditionsEnginesAreSourcesWhileTurning() {
        Game game = new Game();
        BlockPos turning = new BlockPos(6, Y, -2);
        // A steam-engine block turning at -64 emits 1.5 × 1.4, so negative speed counts too. The
        // same block standing still and a stone block turning at 64 do not count.
        place(game.level, turning, STEAM_ENGINE, new KineticBlockEntity(turning, STEAM_ENGINE.defaultBlockState())).setSpeed(-64F);
        BlockPos still = new BlockPos(7, Y, -2);
        place(game.level, still, STEAM_ENGINE, new KineticBlockEntity(still, STEAM_ENGINE.defaultBlockState()));
        BlockPos other = new BlockPos(8, Y, -2);
        place(game.level, other, Blocks.STONE, new KineticBlockEntity(other, Blocks.STONE.defaultBlockState())).setSpeed(64F);
        game.server.getLevel(Level.NETHER).getChunk(0, -1);
        game.ticks(40);
        assertEquals(1.5F * 1.4F, rate("sim_engine_6_65_-2"), 1e-5F);
        assertEquals(1, PollutionAPI.SOURCES.size());
    }

    @Test
    void registryProvidersOverrideAndSourcesMoveAndUnloadByChunk() {
        PollutionSourceRegistry registry = new PollutionSourceRegistry();
        ResourceLocation id = ResourceLocation.parse("test:stack");
        // Registering the same id twice keeps one entry, the later one, now at block x 40 in chunk
        // (2, 0), so chunk (0, 0) holds none.
        registry.register(new RegisteredSource(id, new BlockPos(1, 64, 1), new EmissionRates(1F), SourceCategory.OTHER, 1F, 1));
        registry.register(new RegisteredSource(id, new BlockPos(40, 64, 1), new EmissionRates(2F), SourceCategory.OTHER, 1F, 1));
        assertEquals(1, registry.size());
        assertTrue(registry.inChunk(new ChunkPos(0, 0).toLong()).isEmpty());
        assertEquals(1, registry.inChunk(new ChunkPos(2, 0).toLong()).size());
        // An inactive source, then a provider entry reusing test:stack at rate 5. activeSources
        // gives just [5]: the provider overrides the registered 2 and the inactive 9 is filtered
        // out.
        registry.register(new RegisteredSource(ResourceLocation.parse("test:off"), new BlockPos(1, 64, 1), new EmissionRates(9F),
                SourceCategory.OTHER, 1F, 1).active(false));
        registry.addProvider(() -> List.of(new RegisteredSource(id, new BlockPos(1, 64, 1), new EmissionRates(5F), SourceCategory.VENT, 1F, 1)));
        assertEquals(List.of(5F), registry.activeSources().stream().map(s -> s.emissionRates().get()).toList());
        // Unloading chunk (2, 0) drops the registered test:stack. Size goes from 2 to 1, with
        // test:off left, so provider entries are not counted in size.
        registry.unloadChunk(new ChunkPos(2, 0).toLong());
        assertEquals(1, registry.size());
        assertTrue(registry.inChunk(new ChunkPos(2, 0).toLong()).isEmpty());
        RegisteredSource moving = new RegisteredSource(ResourceLocation.parse("test:moving"), new BlockPos(1, 64, 1),
                new EmissionRates(1F), SourceCategory.OTHER, 1F, 1);
        // Re-registering test:moving at x 40 moves it from chunk (0, 0) to (2, 0), so the unload
        // of chunk (0, 0) spares it.
        registry.register(moving);
        registry.register(moving.position(new BlockPos(40, 64, 1)));
        registry.unloadChunk(new ChunkPos(0, 0).toLong());
        assertEquals(List.of(moving), registry.inChunk(new ChunkPos(2, 0).toLong()), "moved out of the unloaded chunk");
    }

    @Test
    void fuelAndBlazeFactors() {
        // Furnace fuel factors: an empty stack and dirt both give 1.0, planks and logs share 0.7,
        // and the coal block ranks above charcoal.
        assertEquals(1.0F, FuelEmissionFactor.forFurnaceFuel(ItemStack.EMPTY));
        assertEquals(3.5F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.LAVA_BUCKET)));
        assertEquals(2.2F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.BLAZE_POWDER)));
        assertEquals(1.8F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.COAL_BLOCK)));
        assertEquals(1.2F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.CHARCOAL)));
        assertEquals(0.7F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.OAK_PLANKS)));
        assertEquals(0.7F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.OAK_LOG)));
        assertEquals(4001 / 1600F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.DRIED_KELP_BLOCK)));
        assertEquals(1.0F, FuelEmissionFactor.forFurnaceFuel(new ItemStack(Items.DIRT)));

        // No blaze fuel, or no heat even with SPECIAL fuel, gives 0. Otherwise the 1.5 × 3 passed
        // in is multiplied by a heat factor and a fuel factor, as SEETHING with SPECIAL shows.
        assertEquals(0F, FuelEmissionFactor.forBlazeFuel(BlazeBurnerBlockEntity.FuelType.NONE, 1.5F, 3F));
        assertEquals(1.5F * 3F * 1.35F, FuelEmissionFactor.forBlazeFuel(BlazeBurnerBlockEntity.FuelType.SPECIAL, 1.5F, 3F));
        assertEquals(0F, FuelEmissionFactor.forBlazeHeat(BlazeBurnerBlock.HeatLevel.NONE, BlazeBurnerBlockEntity.FuelType.SPECIAL, 1.5F, 3F));
        assertEquals(1.5F * 3F * 1.45F * 1.35F, FuelEmissionFactor.forBlazeHeat(BlazeBurnerBlock.HeatLevel.SEETHING,
                BlazeBurnerBlockEntity.FuelType.SPECIAL, 1.5F, 3F), 1e-5F);
        assertEquals(1.5F * 3F * 0.15F * 1.1F, FuelEmissionFactor.forBlazeHeat(BlazeBurnerBlock.HeatLevel.SMOULDERING,
                BlazeBurnerBlockEntity.FuelType.NONE, 1.5F, 3F), 1e-5F);
    }
}
