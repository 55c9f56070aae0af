/*
 * Runs every /airborne subcommand as an op player and compares each feedback line exactly. A
 * second test checks refusal for a player at permission level 0, the argument bounds and parse
 * errors, and the refusal of add and sim while the mod is off.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.core.RegionState;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class CommandsTest {
    @Test
    void opRunsEachCommand() {
        Game game = new Game();
        // The source sits at (200, 70, 200), in chunk (12, 12), far from the player's chunk, yet
        // it counts in sources and status.
        PollutionAPI.registerSource(new RegisteredSource(ResourceLocation.parse("test:stack"), new BlockPos(200, 70, 200),
                new EmissionRates(1F), SourceCategory.OTHER, 1F, 1));
        assertEquals(List.of("Added 40.0 pollution"), game.command("airborne add 40"));
        assertEquals(List.of("Chunk [0,0] state=ACTIVE pollution=40.00 cells=1 sources=1 enabled=true"), game.command("airborne inspect"));
        assertEquals(List.of("Pollution = 40.0"), game.command("airborne pollution"));
        assertEquals(List.of("Environmental health: DANGEROUS (1.0)"), game.command("airborne health"));
        // 40 - 15 leaves 25, which the next line reads back from the field.
        assertEquals(List.of("Removed 15.0 pollution"), game.command("airborne remove 15"));
        assertEquals(25F, game.pollution(0, 0));
        assertEquals(List.of("1. test:stack @ BlockPos{x=200, y=70, z=200} OTHER", "Active sources: 1"), game.command("airborne sources"));
        assertEquals(List.of("Wind vx=0.000 vz=0.000 strength=0.000 artificial=0"), game.command("airborne wind"));
        // Forces the cell to DECAYING so that wake has a state to change back to ACTIVE.
        game.field().get(0, 0).state(RegionState.DECAYING);
        assertEquals(List.of("Woke local pollution region"), game.command("airborne wake"));
        assertEquals(RegionState.ACTIVE, game.field().get(0, 0).state());
        // The reply shows one simulated day as 120 steps.
        assertTrue(game.command("airborne sim 1").get(0).startsWith("Simulated ~1 days (120 steps) in "));
        assertEquals(List.of("Cleared all overworld pollution"), game.command("airborne clear"));
        game.pollute(3, 3, 5F);
        assertEquals(List.of("Cleared all overworld pollution"), game.command("airborne purge"));
        // Clearing removes pollution cells but keeps the registered source.
        assertEquals(List.of("Airborne ON — pollution cells=0, sources=1"), game.command("airborne status"));
        String off = "Airborne disabled — pollution cleared, frozen, and no longer generating or dealing effects";
        String on = "Airborne enabled — pollution simulation resumed";
        // A toggle from ON disables the mod, and the status that follows reports zero sources.
        assertEquals(List.of(off), game.command("airborne toggle"));
        assertEquals(List.of("Airborne OFF — pollution cells=0, sources=0"), game.command("airborne status"));
        assertEquals(List.of(on), game.command("airborne enable"));
        assertEquals(List.of(off), game.command("airborne disable"));
        assertEquals(List.of(on), game.command("airborne on"));
        assertEquals(List.of(off), game.command("airborne off"));
        // A toggle from OFF enables the mod again.
        assertEquals(List.of(on), game.command("airborne toggle"));
        assertEquals(List.of("Airborne ON — pollution cells=0, sources=0"), game.command("airborne status"));
        assertTrue(game.command("airborne reload").get(0).contains("Furnace sink targets: 8 trees / 100 water / 100 grass."));
    }

    @Test
    void refusesNonOpsBadArgumentsAndWorkWhileOff() {
        Game game = new Game();
        // Its own server with a player at permission level 0, for whom the command is unknown.
        Game guest = new Game(Game.newServer(), 0);
        String unknown = "Unknown or incomplete command, see below for error";
        assertEquals(List.of(unknown), guest.command("airborne status"));
        assertEquals(List.of("Float must not be less than 0.0, found -1.0"), game.command("airborne add -1"));
        assertEquals(List.of("Expected float, found 'lots'"), game.command("airborne remove lots"));
        // add and remove take a float of at least 0, and sim takes an integer of at least 1.
        assertEquals(List.of("Integer must not be less than 1, found 0"), game.command("airborne sim 0"));
        assertEquals(List.of(unknown), game.command("airborne add"));
        assertEquals(List.of(unknown), game.command("airborne fly"));
        game.command("airborne off");
        assertEquals(List.of("Airborne is disabled — /airborne on first"), game.command("airborne add 5"));
        assertEquals(List.of("Airborne is disabled — /airborne on first"), game.command("airborne sim 2"));
        // Turning the mod off emptied the field, and the refused add created no cell.
        assertEquals(0, game.field().size());
    }
}
