/* Stand-in for Minecraft's LocalPlayer: the client's copy of the player, following the server player's position. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public void follow(Player server) {
        setPos(server.getX(), server.getY(), server.getZ());
        tickCount = server.tickCount;
    }
}
