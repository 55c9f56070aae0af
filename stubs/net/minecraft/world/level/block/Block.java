/*
 * Stand-in for Minecraft's Block: its id, map color, whether it blocks motion, the fluid it holds, its tags, its
 * default state, and the block entity that placing it creates.
 */
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final ResourceLocation id;
    private final MapColor mapColor;
    private final boolean blocksMotion;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private Fluid fluid = Fluids.EMPTY;
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(String id, MapColor mapColor, boolean blocksMotion) {
        this.id = ResourceLocation.parse(id);
        this.mapColor = mapColor;
        this.blocksMotion = blocksMotion;
        // Registers itself on construction, whereas Minecraft blocks are registered by whoever
        // creates them.
        BuiltInRegistries.BLOCK.register(this.id, this);
    }

    public Block tag(TagKey<Block> tag) {
        tags.add(tag);
        return this;
    }

    public Block fluid(Fluid held) {
        fluid = held;
        return this;
    }

    protected void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    public Set<TagKey<Block>> getTags() {
        return tags;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public MapColor getMapColor() {
        return mapColor;
    }

    public boolean blocksMotion() {
        // Any block holding a fluid counts as blocking motion here, while in Minecraft water and
        // lava do not.
        return blocksMotion || !fluid.isEmpty();
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
