/* Stand-in for Create's blaze burner block: its HEAT_LEVEL state and a blaze burner block entity. */
package com.simibubi.create.content.processing.burner;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class BlazeBurnerBlock extends Block {
    public static final Property<HeatLevel> HEAT_LEVEL = new Property<>("blaze");

    public BlazeBurnerBlock(String id) {
        super(id, MapColor.STONE, true);
        // The default state here holds only HEAT_LEVEL at NONE, while Create's blaze burner block
        // also carries a horizontal facing.
        registerDefaultState(new BlockState(this, Map.of(HEAT_LEVEL, HeatLevel.NONE)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlazeBurnerBlockEntity(pos, state);
    }

    public enum HeatLevel {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING;

        public boolean isAtLeast(HeatLevel level) {
            return ordinal() >= level.ordinal();
        }
    }
}
