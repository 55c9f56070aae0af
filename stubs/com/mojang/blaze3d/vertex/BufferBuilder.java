/* Stand-in for Blaze3D's BufferBuilder: records vertices, each transformed by its matrix, with its color. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();
    private Vector3f pending;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        pending = pose.transformPosition(x, y, z, new Vector3f());
        return this;
    }

    public BufferBuilder setColor(int argb) {
        vertices.add(new MeshData.Vertex(pending, argb));
        return this;
    }

    /** @return null when no vertex was added, as Minecraft's buffer does */
    public MeshData build() {
        return vertices.isEmpty() ? null : new MeshData(mode, format, List.copyOf(vertices));
    }
}
