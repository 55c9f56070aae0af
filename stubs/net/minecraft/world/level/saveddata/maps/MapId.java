/* Stand-in for Minecraft's MapId. */
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
