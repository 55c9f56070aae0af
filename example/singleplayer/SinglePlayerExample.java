/*
 * Example: does NeoForge's and Minecraft's part in a single-player game. The stand-in loader constructs Airborne
 * and AirborneClient and posts the start-up events; an integrated server holds a small flat world; the client ticks
 * it at 20 ticks a second and draws a frame each tick. Each line read from standard input runs as the player's chat
 * command, and the feedback the player gets is printed.
 */
package singleplayer;

import com.evrato.pollution.Airborne;
import com.evrato.pollution.AirborneClient;
import com.evrato.pollution.item.AirborneItems;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.neoforged.fml.ModLoader;

public final class SinglePlayerExample {
    private static final int GROUND = MinecraftServer.FLAT_SURFACE_Y + 1;

    private SinglePlayerExample() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Airborne.class, AirborneClient.class);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = buildWorld(server.overworld());
        Minecraft client = Minecraft.getInstance();
        client.joinIntegratedServer(server, player);
        play(client, 40);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            int seen = player.messages().size();
            System.out.println("> " + line);
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            player.messages().subList(seen, player.messages().size()).forEach(System.out::println);
            play(client, 20);
        }
    }

    /** A flat overworld holding a lit furnace, a campfire, an oak tree, a pond, a lava pool, a daylight detector, animals and the player. */
    private static ServerPlayer buildWorld(ServerLevel level) {
        level.loadChunks(8);
        BlockPos furnace = new BlockPos(4, GROUND, 4);
        level.setBlockAndUpdate(furnace, Blocks.FURNACE.defaultBlockState().setValue(AbstractFurnaceBlock.LIT, true));
        ((AbstractFurnaceBlockEntity) level.getBlockEntity(furnace)).setItem(1, new ItemStack(Items.COAL, 16));
        level.setBlockAndUpdate(new BlockPos(-6, GROUND, 3), Blocks.CAMPFIRE.defaultBlockState());
        for (int y = 0; y < 5; y++) {
            level.setBlockAndUpdate(new BlockPos(10, GROUND + y, -8), Blocks.OAK_LOG.defaultBlockState());
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int y = 3; y <= 5; y++) {
                    BlockPos leaf = new BlockPos(10 + dx, GROUND + y, -8 + dz);
                    if (level.getBlockState(leaf).isAir()) {
                        level.setBlockAndUpdate(leaf, Blocks.OAK_LEAVES.defaultBlockState());
                    }
                }
            }
        }
        for (int x = -12; x <= -8; x++) {
            for (int z = -12; z <= -8; z++) {
                level.setBlockAndUpdate(new BlockPos(x, GROUND - 1, z), Blocks.WATER.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(x, GROUND - 2, z), Blocks.WATER.defaultBlockState());
            }
        }
        for (int x = 20; x <= 21; x++) {
            for (int z = 20; z <= 21; z++) {
                level.setBlockAndUpdate(new BlockPos(x, GROUND - 1, z), Blocks.LAVA.defaultBlockState());
            }
        }
        level.setBlockAndUpdate(new BlockPos(2, GROUND, -2),
                Blocks.DAYLIGHT_DETECTOR.defaultBlockState().setValue(DaylightDetectorBlock.POWER, 15));
        for (int i = 0; i < 3; i++) {
            Animal animal = level.addFreshEntity(new Animal(level));
            animal.setPos(6 + i, GROUND, 8);
        }
        ServerPlayer player = level.addFreshEntity(new ServerPlayer(level, 2));
        player.setPos(0.5, GROUND, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AirborneItems.POLLUTION_MAP.get()));
        return player;
    }

    /** Runs ticks at 20 a second, drawing a frame after each. */
    private static void play(Minecraft client, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            long start = System.nanoTime();
            client.tick();
            client.renderFrame();
            Thread.sleep(Math.max(0L, 50L - (System.nanoTime() - start) / 1_000_000L));
        }
    }
}
