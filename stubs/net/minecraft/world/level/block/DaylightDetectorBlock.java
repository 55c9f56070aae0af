/* Stand-in for Minecraft's daylight detector: a block with a redstone POWER state from 0 to 15. */
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class DaylightDetectorBlock extends Block {
    public static final Property<Integer> POWER = new Property<>("power");

    public DaylightDetectorBlock(String id) {
        super(id, MapColor.WOOD, true);
        registerDefaultState(new BlockState(this, Map.of(POWER, 0)));
    }
}
