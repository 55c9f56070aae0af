/* Stand-in for Blaze3D's MeshData: the vertices a buffer was given, in world-relative positions, with colors. */
package com.mojang.blaze3d.vertex;

import java.util.List;

import org.joml.Vector3f;

public record MeshData(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    public record Vertex(Vector3f position, int argb) {
    }
}
