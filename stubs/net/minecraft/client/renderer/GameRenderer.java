// Stand-in for Minecraft's GameRenderer: the built-in position-colour shader.
package net.minecraft.client.renderer;

public final class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }

    private GameRenderer() {}
}
