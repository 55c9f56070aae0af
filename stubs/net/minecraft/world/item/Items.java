/* Stand-in for Minecraft's Items: the vanilla items the mod and its tests name, with their tags. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item COAL_BLOCK = register("coal_block");
    public static final Item LAVA_BUCKET = register("lava_bucket");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item STICK = register("stick");
    public static final Item OAK_LOG = register("oak_log", ItemTags.LOGS_THAT_BURN);
    public static final Item OAK_PLANKS = register("oak_planks", ItemTags.PLANKS);
    public static final Item DRIED_KELP_BLOCK = register("dried_kelp_block");
    public static final Item DIRT = register("dirt");

    private Items() {
    }

    @SafeVarargs
    private static Item register(String name, TagKey<Item>... tags) {
        // Every item gets default properties and so stacks to 64, including the lava bucket, which
        // stacks to 1 in Minecraft.
        Item item = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
        item.tags.addAll(java.util.List.of(tags));
        return item;
    }
}
