/* Stand-in for Blaze3D's BufferUploader: records each mesh it is asked to draw. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    private static final List<MeshData> DRAWN = new ArrayList<>();

    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        DRAWN.add(mesh);
    }

    /** The meshes drawn since the last call, then forgets them. */
    public static List<MeshData> takeDrawn() {
        List<MeshData> drawn = List.copyOf(DRAWN);
        DRAWN.clear();
        return drawn;
    }
}
