// Stand-in for Minecraft's RenderSystem: keeps the GL state a draw would use.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Unlike Minecraft's RenderSystem, this stub makes no GL calls: each setter only stores a field,
 * which BufferUploader copies into every recorded draw.
 */
public final class RenderSystem {
    public static boolean blend;
    public static boolean depthMask = true;
    public static boolean cull = true;
    public static boolean depthTest = true;
    public static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.ONE;
    public static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;
    private static ShaderInstance shader;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { srcFactor = src; dstFactor = dst; }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    private RenderSystem() {}
}
