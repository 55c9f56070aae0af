/* Stand-in for Minecraft's campfire block: placed lit, with a campfire block entity. */
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class CampfireBlock extends Block {
    public static final Property<Boolean> LIT = AbstractFurnaceBlock.LIT;

    public CampfireBlock(String id) {
        super(id, MapColor.WOOD, true);
        // The default state holds only lit; Minecraft's campfire state also has signal_fire,
        // waterlogged and facing.
        registerDefaultState(new BlockState(this, Map.of(LIT, true)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A plain BlockEntity, where Minecraft's campfire creates a CampfireBlockEntity.
        return new BlockEntity(pos, state);
    }
}
