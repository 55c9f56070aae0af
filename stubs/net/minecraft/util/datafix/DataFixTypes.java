/* Stand-in for Minecraft's DataFixTypes: no data fixing is done here, so it has no constants. */
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
