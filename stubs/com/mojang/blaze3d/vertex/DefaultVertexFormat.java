/* Stand-in for Blaze3D's DefaultVertexFormat. */
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Only a name here; Blaze3D's format holds position and color elements.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");

    private DefaultVertexFormat() {
    }
}
