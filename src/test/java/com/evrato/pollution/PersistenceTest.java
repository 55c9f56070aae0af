/*
 * Round-trips world state through a save. One test sets a pollution value by command and one by
 * hand with a forced region state, updates the wind and toggles the mod off, and checks that each
 * survives Game.load of the saveAll output. The other test hand-builds a save in an older
 * multi-pollutant layout and checks how its cell values, state code and emission-rate keys are
 * read.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.atmosphere.ArtificialWindSystem;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.core.RegionState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void fieldWindAndSwitchComeBackAfterASave() {
        Game game = new Game();
        // Sets up every persisted piece: 75 added at (0, 0) by command, 12.5 at (-4, 9) forced to
        // DECAYING, and a natural wind update whose value at the origin is captured for
        // comparison.
        game.command("airborne add 75");
        game.pollute(-4, 9, 12.5F);
        game.field().get(-4, 9).state(RegionState.DECAYING);
        PollutionWorldData.get(game.level).wind().updateNatural(1200L, true, false, 0.5D);
        ArtificialWindSystem.Wind wind = PollutionWorldData.get(game.level).wind().getWindAt(0, 0, 0D);

        // The saveAll output goes straight into Game.load, so each assertion covers a full save
        // and load.
        Game loaded = Game.load(game.server.saveAll());
        assertEquals(75F, loaded.pollution(0, 0));
        assertEquals(12.5F, loaded.pollution(-4, 9));
        assertEquals(RegionState.DECAYING, loaded.field().get(-4, 9).state());
        assertEquals(wind, PollutionWorldData.get(loaded.level).wind().getWindAt(0, 0, 0D));
        assertTrue(PollutionWorldData.get(loaded.level).enabled());

        // The off switch is itself saved, and the field comes back with no cells.
        loaded.command("airborne off");
        Game off = Game.load(loaded.server.saveAll());
        assertFalse(PollutionWorldData.get(off.level).enabled());
        assertEquals(0, off.field().size());
    }

    @Test
    void legacyMultiPollutantTagsStillLoad() {
        // The cell is keyed by packed chunk (2, -3) and holds three raw float bit patterns, one of
        // them NaN, plus a state code of 9.
        CompoundTag cell = new CompoundTag();
        cell.putLong("Chunk", ChunkPos.asLong(2, -3));
        cell.putIntArray("Values", new int[] {Float.floatToIntBits(3F), Float.floatToIntBits(7F), Float.floatToIntBits(Float.NaN)});
        cell.putInt("State", 9);
        ListTag cells = new ListTag();
        cells.add(cell);
        CompoundTag field = new CompoundTag();
        field.put("Cells", cells);
        CompoundTag data = new CompoundTag();
        data.put("Field", field);
        CompoundTag file = new CompoundTag();
        file.put("data", data);
        CompoundTag overworld = new CompoundTag();
        overworld.put(PollutionWorldData.DATA_NAME, file);
        CompoundTag save = new CompoundTag();
        save.put("minecraft:overworld", overworld);

        Game game = Game.load(save);
        assertTrue(PollutionWorldData.get(game.level).enabled(), "saves from before the switch load as on");
        // The three legacy values collapse to the single value 7, and state code 9 loads as
        // SETTLED.
        PollutionCell loaded = game.field().get(2, -3);
        assertEquals(7F, loaded.get());
        assertEquals(RegionState.SETTLED, loaded.state());

        // Legacy rates co2 = 2 and so2 = 5 load as 5; once a pollution key is present it wins,
        // even at 1.5; save followed by load keeps 4.
        CompoundTag rates = new CompoundTag();
        rates.putFloat("co2", 2F);
        rates.putFloat("so2", 5F);
        assertEquals(5F, EmissionRates.load(rates).get());
        rates.putFloat("pollution", 1.5F);
        assertEquals(1.5F, EmissionRates.load(rates).get());
        assertEquals(4F, EmissionRates.load(new EmissionRates(4F).save()).get());
    }
}
