/* Stand-in for TFMG's blast furnace output block entity: its smelting timer. */
package com.drmangotea.tfmg.content.machinery.metallurgy.blast_furnace;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceOutputBlockEntity extends BlockEntity {
    public int timer;

    public BlastFurnaceOutputBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
