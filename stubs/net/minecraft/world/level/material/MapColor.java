/* Stand-in for Minecraft's MapColor: map color ids and the brightness packed into a map pixel's low two bits. */
package net.minecraft.world.level.material;

public final class MapColor {
    /**
     * Only these thirteen colors, at their vanilla ids; Minecraft has many more, each with an RGB
     * value this stub lacks.
     */
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(1);
    public static final MapColor FIRE = new MapColor(4);
    public static final MapColor PLANT = new MapColor(7);
    public static final MapColor DIRT = new MapColor(10);
    public static final MapColor STONE = new MapColor(11);
    public static final MapColor WATER = new MapColor(12);
    public static final MapColor WOOD = new MapColor(13);
    public static final MapColor COLOR_ORANGE = new MapColor(15);
    public static final MapColor COLOR_YELLOW = new MapColor(18);
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor(19);
    public static final MapColor COLOR_RED = new MapColor(28);
    public static final MapColor COLOR_BLACK = new MapColor(29);

    public final int id;

    private MapColor(int id) {
        this.id = id;
    }

    public byte getPackedId(Brightness brightness) {
        return (byte) (id << 2 | brightness.id & 3);
    }

    public enum Brightness {
        /**
         * Vanilla ids, but none has the shading factor each level carries in Minecraft.
         */
        LOW(0), NORMAL(1), HIGH(2), LOWEST(3);

        public final int id;

        Brightness(int id) {
            this.id = id;
        }

        public static Brightness byId(int id) {
            return values()[id & 3];
        }
    }
}
