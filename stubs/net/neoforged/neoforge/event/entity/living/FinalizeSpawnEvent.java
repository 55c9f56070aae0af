/* Stand-in for NeoForge's FinalizeSpawnEvent: posted as a spawned mob is finalized at its position. */
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FinalizeSpawnEvent extends MobSpawnEvent {
    public FinalizeSpawnEvent(Mob mob, Level level, double x, double y, double z) {
        super(mob, level, x, y, z);
    }
}
