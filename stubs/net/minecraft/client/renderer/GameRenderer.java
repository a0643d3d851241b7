// Stand-in for Minecraft's GameRenderer: the built-in position-colour shader.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

public final class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("minecraft:position_color", DefaultVertexFormat.POSITION_COLOR);

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }

    private GameRenderer() {}
}
