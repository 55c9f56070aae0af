/* Stand-in for Minecraft's GameRenderer: the shaders the mod asks for. */
package net.minecraft.client.renderer;

public final class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    private GameRenderer() {
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }
}
