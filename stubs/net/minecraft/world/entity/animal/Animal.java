/* Stand-in for Minecraft's Animal: a mob with a breeding mood that wears off over ticks. */
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Animal extends Mob {
    private int inLove;

    public Animal(Level level) {
        super(level);
    }

    public void setInLoveTime(int ticks) {
        inLove = ticks;
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    public void resetLove() {
        inLove = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) {
            inLove--;
        }
    }
}
