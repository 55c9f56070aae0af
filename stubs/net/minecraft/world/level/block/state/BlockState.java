/* Stand-in for Minecraft's BlockState: a block with values for the properties it declares. */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.getTags().contains(tag);
    }

    public boolean isAir() {
        return block.isAir();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    /**
     * Any value is accepted, so POWER can be set to 99 here; Minecraft throws
     * IllegalArgumentException for a value the property does not allow, and returns a state it
     * built in advance instead of a new one.
     */
    public <T> BlockState setValue(Property<T> property, T value) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Object> next = new HashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }

    /**
     * The block's one fluid is returned whatever the values are; in Minecraft a waterlogged state
     * gives water.
     */
    public FluidState getFluidState() {
        return block.getFluid().defaultFluidState();
    }

    /**
     * One color per block; Minecraft can pick the color from the state's values.
     */
    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.getMapColor();
    }

    /**
     * States compare by block and values; Minecraft keeps one object per combination and compares
     * states by identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
