/* Stand-in for Minecraft's ItemTags: the tags the mod checks. */
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> LOGS_THAT_BURN = TagKey.create("logs_that_burn");
    public static final TagKey<Item> PLANKS = TagKey.create("planks");

    private ItemTags() {
    }
}
