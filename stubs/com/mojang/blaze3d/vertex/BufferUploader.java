// Stand-in for Minecraft's BufferUploader: keeps each draw call with the render state it was drawn under.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    public record Draw(MeshData mesh, ShaderInstance shader, boolean blend, boolean depthMask, boolean cull, boolean depthTest) {}

    /** The draws of the current frame. */
    public static final List<Draw> DRAWS = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) {
        if (RenderSystem.getShader() == null) throw new IllegalStateException("No shader set");
        DRAWS.add(new Draw(mesh, RenderSystem.getShader(), RenderSystem.blend, RenderSystem.depthMask,
                RenderSystem.cull, RenderSystem.depthTest));
    }

    private BufferUploader() {}
}
