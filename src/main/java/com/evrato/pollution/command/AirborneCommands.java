/*
 * Registers the operator-only /airborne command tree and implements each subcommand as a static
 * handler that reads or changes pollution state. Report handlers (inspect, pollution, health,
 * sources, wind, status, reload) query PollutionWorldData, PollutionAPI and config values and
 * change nothing. Action handlers (add, remove, clear, on/off/toggle, sim, wake) change state
 * through a PollutionCell or PollutionManager. Most handlers return 1, while sources, status and
 * sim return a count or an on/off flag as the command result. Handlers bound to a player stop with
 * a CommandSyntaxException when run from a non-player source such as the console.
 */
package com.evrato.pollution.command;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.atmosphere.ArtificialWindSystem;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionManager;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.core.RegionState;
import com.evrato.pollution.effects.EnvironmentalHealth;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Holds only static handlers, and the private constructor keeps it from being instantiated.
 */
public final class AirborneCommands {
    private AirborneCommands() {
    }

    /**
     * One literal root carries requires(hasPermission(2)), so no subcommand can be run by sources
     * below permission level 2. Aliases share handlers: purge runs clear, and disable/enable run
     * the same setEnabled as off/on. The amount arguments accept floats from 0 upward, and sim
     * accepts 1 to 5000 days.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("airborne")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("inspect").executes(ctx -> inspect(ctx.getSource())))
                .then(Commands.literal("pollution").executes(ctx -> pollution(ctx.getSource())))
                .then(Commands.literal("health").executes(ctx -> health(ctx.getSource())))
                .then(Commands.literal("sources").executes(ctx -> sources(ctx.getSource())))
                .then(Commands.literal("wind").executes(ctx -> wind(ctx.getSource())))
                .then(Commands.literal("add")
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0))
                                .executes(ctx -> add(ctx.getSource(), FloatArgumentType.getFloat(ctx, "amount")))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0))
                                .executes(ctx -> remove(ctx.getSource(), FloatArgumentType.getFloat(ctx, "amount")))))
                .then(Commands.literal("clear").executes(ctx -> clear(ctx.getSource())))
                .then(Commands.literal("purge").executes(ctx -> clear(ctx.getSource())))
                .then(Commands.literal("off").executes(ctx -> setEnabled(ctx.getSource(), false)))
                .then(Commands.literal("on").executes(ctx -> setEnabled(ctx.getSource(), true)))
                .then(Commands.literal("disable").executes(ctx -> setEnabled(ctx.getSource(), false)))
                .then(Commands.literal("enable").executes(ctx -> setEnabled(ctx.getSource(), true)))
                .then(Commands.literal("toggle").executes(ctx -> toggle(ctx.getSource())))
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("reload").executes(ctx -> reload(ctx.getSource())))
                .then(Commands.literal("sim")
                        .then(Commands.argument("days", IntegerArgumentType.integer(1, 5000))
                                .executes(ctx -> simulateDays(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "days")))))
                .then(Commands.literal("wake").executes(ctx -> wake(ctx.getSource()))));
    }

    /**
     * getPlayerOrException throws when the source has no player, and Brigadier reports that to the
     * sender instead of running the rest of the handler.
     */
    private static ServerPlayer player(CommandSourceStack source) throws CommandSyntaxException {
        return source.getPlayerOrException();
    }

    private static int inspect(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        ServerLevel level = player.serverLevel();
        ChunkPos pos = player.chunkPosition();
        PollutionWorldData data = PollutionWorldData.get(level);
        // A chunk with no stored cell is reported as pollution 0 and state SETTLED without
        // creating a cell, so inspecting never grows the field.
        PollutionCell cell = data.field().get(pos.x, pos.z);
        float value = cell == null ? 0f : cell.get();
        RegionState state = cell == null ? RegionState.SETTLED : cell.state();
        // cells is the size of the whole field and sources is the global registry size, not counts
        // for this chunk.
        source.sendSuccess(() -> Component.literal(String.format(
                "Chunk [%d,%d] state=%s pollution=%.2f cells=%d sources=%d enabled=%s",
                pos.x, pos.z, state, value, data.field().size(),
                PollutionAPI.SOURCES.size(), data.enabled())), false);
        return 1;
    }

    private static int pollution(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        // Samples at the player's block position, whereas inspect reads the raw cell of the
        // player's chunk.
        float value = PollutionAPI.pollutionAt(player.serverLevel(), player.blockPosition());
        source.sendSuccess(() -> Component.literal("Pollution = " + value), false);
        return 1;
    }

    private static int health(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        EnvironmentalHealth health = PollutionAPI.environmentalHealth(player.serverLevel(), player.blockPosition());
        source.sendSuccess(() -> Component.literal("Environmental health: " + health.status() + " (" + health.score() + ")"), false);
        return 1;
    }

    private static int sources(CommandSourceStack source) {
        int count = 0;
        // Every active source is counted, but only the first 20 are listed. finalCount copies the
        // loop counter because the lambda needs an effectively final value.
        for (PollutionSource s : PollutionAPI.SOURCES.activeSources()) {
            count++;
            if (count <= 20) {
                int finalCount = count;
                source.sendSuccess(() -> Component.literal(finalCount + ". " + s.id() + " @ " + s.position() + " " + s.category()), false);
            }
        }
        int total = count;
        source.sendSuccess(() -> Component.literal("Active sources: " + total), false);
        // The command result equals the number of active sources, so with 35 sources it returns 35
        // after printing 20 lines.
        return total;
    }

    private static int wind(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        ChunkPos pos = player.chunkPosition();
        // Wind is sampled at the player's chunk, using the configured artificial wind threshold.
        ArtificialWindSystem.Wind wind =
                PollutionWorldData.get(player.serverLevel()).wind()
                        .getWindAt(pos.x, pos.z, AirborneConfig.VALUES.artificialWindThreshold.get());
        // artificial is the size of PollutionAPI.windContributors(), a global count rather than
        // one for this chunk.
        source.sendSuccess(() -> Component.literal(String.format(
                "Wind vx=%.3f vz=%.3f strength=%.3f artificial=%d",
                wind.x(), wind.z(), wind.strength(),
                PollutionAPI.windContributors().size())), false);
        return 1;
    }

    private static int add(CommandSourceStack source, float amount) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        // Adding is refused while the world data reports disabled, and returning 0 marks the
        // command as failed.
        if (!PollutionWorldData.get(player.serverLevel()).enabled()) {
            source.sendFailure(Component.literal("Airborne is disabled — /airborne on first"));
            return 0;
        }
        // getOrCreate makes a cell if the chunk has none, so adding to clean air starts a new
        // entry in the field.
        PollutionCell cell = PollutionWorldData.get(player.serverLevel())
                .field().getOrCreate(player.chunkPosition().x, player.chunkPosition().z);
        cell.add(amount);
        // The cell is marked ACTIVE after the increase.
        cell.state(RegionState.ACTIVE);
        // setDirty makes the saved data get written back. The true flag on the reply broadcasts
        // the change to other operators.
        PollutionWorldData.get(player.serverLevel()).setDirty();
        source.sendSuccess(() -> Component.literal("Added " + amount + " pollution"), true);
        return 1;
    }

    private static int remove(CommandSourceStack source, float amount) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        // getOrCreate runs here too, so removing from a chunk with no cell first creates one.
        PollutionCell cell = PollutionWorldData.get(player.serverLevel())
                .field().getOrCreate(player.chunkPosition().x, player.chunkPosition().z);
        cell.add(-amount);
        // Subtracting can push the value below zero, and the result goes through clampAndPrune
        // with the configured epsilon before the data is marked dirty.
        cell.clampAndPrune(AirborneConfig.VALUES.epsilon.get().floatValue());
        PollutionWorldData.get(player.serverLevel()).setDirty();
        source.sendSuccess(() -> Component.literal("Removed " + amount + " pollution"), true);
        return 1;
    }

    private static int clear(CommandSourceStack source) {
        // clearAll receives the whole server, but the reply names only the overworld.
        PollutionManager.get(source.getServer()).clearAll(source.getServer());
        source.sendSuccess(() -> Component.literal("Cleared all overworld pollution"), true);
        return 1;
    }

    private static int setEnabled(CommandSourceStack source, boolean enabled) {
        PollutionManager manager = PollutionManager.get(source.getServer());
        // The manager applies the change, and this method only picks the broadcast message that
        // matches the new state.
        manager.setEnabled(source.getServer(), enabled);
        if (enabled) {
            source.sendSuccess(() -> Component.literal("Airborne enabled — pollution simulation resumed"), true);
        } else {
            source.sendSuccess(() -> Component.literal(
                    "Airborne disabled — pollution cleared, frozen, and no longer generating or dealing effects"), true);
        }
        return 1;
    }

    private static int toggle(CommandSourceStack source) {
        PollutionManager manager = PollutionManager.get(source.getServer());
        // Reads the current state and delegates to setEnabled, so toggle sends the same messages
        // and returns the same result as on/off.
        boolean next = !manager.isEnabled(source.getServer());
        return setEnabled(source, next);
    }

    private static int status(CommandSourceStack source) {
        boolean on = PollutionManager.get(source.getServer()).isEnabled(source.getServer());
        // The cell count always comes from the overworld, whatever dimension the sender is in.
        int cells = PollutionWorldData.get(source.getServer().overworld()).field().size();
        source.sendSuccess(() -> Component.literal("Airborne " + (on ? "ON" : "OFF")
                + " — pollution cells=" + cells + ", sources=" + PollutionAPI.SOURCES.size()), false);
        // Returns 1 when on and 0 when off, so the command result reflects the current state.
        return on ? 1 : 0;
    }

    /**
     * Only prints the config file locations and the current furnace sink targets read from the
     * live config values. No call here reloads anything.
     */
    private static int reload(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal(
                "Airborne: server gameplay = config/airborne-common.toml; "
                        + "client visuals = config/airborne-client.toml. "
                        + "Furnace sink targets: "
                        + AirborneConfig.VALUES.treesForFurnaceSink.get() + " trees / "
                        + AirborneConfig.VALUES.waterBlocksForFurnace.get() + " water / "
                        + AirborneConfig.VALUES.grassBlocksForFurnace.get() + " grass. "
                        + "Commands: /airborne clear, /airborne on|off"), false);
        return 1;
    }

    private static int simulateDays(CommandSourceStack source, int days) {
        if (!PollutionManager.get(source.getServer()).isEnabled(source.getServer())) {
            source.sendFailure(Component.literal("Airborne is disabled — /airborne on first"));
            return 0;
        }
        MinecraftServer server = source.getServer();
        PollutionManager manager = PollutionManager.get(server);
        // 24000 ticks per in-game day, one step per simulation interval
        int steps = (days * 24000) / Math.max(1, AirborneConfig.VALUES.simulationInterval.get());
        long start = System.nanoTime();
        // Every step runs synchronously inside the command, so the server does nothing else until
        // the loop ends.
        for (int i = 0; i < steps; i++) {
            manager.stepNow(server);
        }
        // Elapsed nanoseconds are integer-divided into whole milliseconds, so a run under 1 ms
        // reports 0ms.
        long ms = (System.nanoTime() - start) / 1_000_000L;
        source.sendSuccess(() -> Component.literal("Simulated ~" + days + " days (" + steps + " steps) in " + ms + "ms"), true);
        // The command result is the number of steps run, not the number of days.
        return steps;
    }

    private static int wake(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = player(source);
        // Passes the player's chunk coordinates to the manager, which decides what waking that
        // region does.
        PollutionManager.get(player.getServer()).wake(player.chunkPosition().x, player.chunkPosition().z, player.getServer());
        source.sendSuccess(() -> Component.literal("Woke local pollution region"), false);
        return 1;
    }
}
