/*
 * Defines the render types the beam effects draw with. Two transparency shards are built from
 * lambdas: on setup they turn on blending and turn off depth writes, and on clear they restore the
 * default blend and depth writes. Four RenderType constants then combine a shard with the
 * position-colour shader, no face culling and colour-only writes. Callers bracket their vertex
 * drawing with setupRenderState and clearRenderState of one type.
 */
package com.fensavel.atomicbreathrailgunmod.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Subclassing RenderStateShard gives access to its protected shard classes and constants such as
 * NO_CULL, COLOR_WRITE and the depth-test shards. ADDITIVE_COLOR and ADDITIVE_TRIANGLES differ
 * only in primitive mode. TARGET_HIGHLIGHT uses a 256-byte buffer and no depth test. SHOCKWAVE
 * uses the pure-additive shard and no depth test.
 */
public class ModRenderTypes extends RenderStateShard {

    /**
     * The instance only satisfies the superclass constructor; its setup and clear actions do
     * nothing.
     */
    public ModRenderTypes() {
        super("fensavel_dummy", () -> {}, () -> {});
    }

    // Blend function: SRC_ALPHA + ONE (additive glow effect)
    private static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive_transparency",
            () -> {
                // SRC_ALPHA, ONE adds the incoming colour scaled by its alpha to what is already
                // drawn, so overlapping layers only brighten and draw order does not change the
                // result.
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(
                        GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE
                );
                // With depth writes off, stacked translucent layers still pass the depth test
                // against each other instead of the first one hiding the rest.
                RenderSystem.depthMask(false);
            },
            () -> {
                // Clear must undo every setup change; otherwise later world rendering would keep
                // additive blending and no depth writes.
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.depthMask(true);
            }
    );

    // Blend function: ONE + ONE (pure additive, brighter)
    private static final TransparencyStateShard PURE_ADDITIVE_TRANSPARENCY = new TransparencyStateShard("pure_additive_transparency",
            () -> {
                // ONE, ONE ignores source alpha, so under this shard brightness depends on vertex
                // RGB alone and vertex alpha does not dim it.
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(
                        GlStateManager.SourceFactor.ONE,
                        GlStateManager.DestFactor.ONE
                );
                RenderSystem.depthMask(false);
            },
            () -> {
                // Restores the same defaults as the other shard's clear step.
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.depthMask(true);
            }
    );

    // Additive color rendering (no texture, vertex colors with additive blend)
    public static final RenderType ADDITIVE_COLOR = RenderType.create(
            "fensavel:additive_color",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.TRIANGLE_STRIP,
            65536,
            false, // no crumbling
            true,  // sort on upload
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(ADDITIVE_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false)
    );

    // Triangle variant for caps/rays
    public static final RenderType ADDITIVE_TRIANGLES = RenderType.create(
            "fensavel:additive_triangles",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.TRIANGLES,
            65536,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(ADDITIVE_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false)
    );

    // Highlight box render type (semi-transparent colored faces, no depth test so visible through walls)
    public static final RenderType TARGET_HIGHLIGHT = RenderType.create(
            "fensavel:target_highlight",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.TRIANGLES,
            256,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(ADDITIVE_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(NO_DEPTH_TEST)
                    .createCompositeState(false)
    );

    // Shockwave: pure additive blend, no depth test, no cull
    public static final RenderType SHOCKWAVE = RenderType.create(
            "fensavel:shockwave",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.TRIANGLE_STRIP,
            65536,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(PURE_ADDITIVE_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(NO_DEPTH_TEST)
                    .createCompositeState(false)
    );
}
