/* Stand-in for a Sable sub-level: a server level of its own, placed in the world by a pose. */
package dev.ryanhcode.sable.companion;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class SubLevel extends ServerLevel implements SubLevelAccess {
    private final Pose pose;

    public SubLevel(MinecraftServer server, String name, Pose pose) {
        super(server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("sable", name)),
                List.of(), new CompoundTag());
        this.pose = pose;
    }

    @Override
    public Pose logicalPose() {
        return pose;
    }
}
