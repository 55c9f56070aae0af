/* Stand-in for Minecraft's furnace block: it has a LIT state and a furnace block entity. */
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class AbstractFurnaceBlock extends Block {
    public static final Property<Boolean> LIT = new Property<>("lit");

    public AbstractFurnaceBlock(String id) {
        super(id, MapColor.STONE, true);
        // The default state holds only LIT, where Minecraft's furnace also has a horizontal FACING
        // property.
        registerDefaultState(new BlockState(this, Map.of(LIT, false)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AbstractFurnaceBlockEntity(pos, state);
    }
}
