package com.evrato.pollution.atmosphere;

import net.minecraft.server.level.ServerLevel;

/** Server ticked orchestrator for the directional wind state. */
public final class AtmosphereManager {
    public void update(ServerLevel level, WindField wind, double naturalStrength) {
        wind.updateNatural(level.getGameTime(), level.isRaining(), level.isThundering(), naturalStrength);
    }
}
