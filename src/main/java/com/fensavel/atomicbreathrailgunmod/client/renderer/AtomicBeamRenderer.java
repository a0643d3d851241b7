/*
 * Draws a vertical energy beam over a device block with immediate-mode tesselation. render moves
 * to the block centre relative to the camera and picks a phase from beamTicks. It draws nothing
 * before tick 10, a column descending from the top during ticks 10–29, and after that a
 * full-height four-layer column, a top cap, a ground ring during ticks 30–79 and rotating slanted
 * rays. Each helper begins and draws its own buffers, so the caller wraps it in the matching
 * ModRenderTypes setup and clear pair. fadeProgress dims only the final phase.
 */
package com.fensavel.atomicbreathrailgunmod.client.renderer;

import com.fensavel.atomicbreathrailgunmod.client.render.ModRenderTypes;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;

import org.joml.Matrix4f;

/**
 * 原子光束渲染器。
 * <p>
 * 下降光柱、四层圆柱（外双层+中层+核心）、顶盖。
 * 冲击光环 + 光线（12条）。
 */
public class AtomicBeamRenderer {

    /**
     * Angular subdivisions shared by the cylinders, cap and ring; closed strips repeat angle 0 at
     * index 32.
     */
    private static final int BEAM_SEGMENTS = 32;
    /**
     * Beam heights are absolute world Y from −64 to 320, because render translates Y by −camY
     * only.
     */
    private static final float BEAM_TOP_Y = 320.0f;
    private static final float BEAM_BOTTOM_Y = -64.0f;
    private static final int LIGHT_RAY_COUNT = 12;
    private static final float TWO_PI = (float) Math.PI * 2f;

    /**
     * RGB triples for the outer, mid and inner cylinder layers, the descending beam, the rays and
     * the impact ring; alpha is supplied at draw time.
     */
    private record BeamColorPalette(
            float outerR, float outerG, float outerB,
            float midR, float midG, float midB,
            float innerR, float innerG, float innerB,
            float descentR, float descentG, float descentB,
            float rayR, float rayG, float rayB,
            float impactR, float impactG, float impactB
    ) {}

    private static final BeamColorPalette[] PALETTES = {
            // Color mode 0 — 蓝
            new BeamColorPalette(
                    0.02f, 0.04f, 0.12f,    // outer (deep indigo)
                    0.05f, 0.12f, 0.30f,    // mid (deep blue)
                    0.40f, 0.75f, 1.00f,    // inner (cyan-white)
                    0.06f, 0.12f, 0.35f,    // descent
                    0.02f, 0.05f, 0.15f,    // rays
                    0.10f, 0.25f, 0.60f     // impact ring
            ),
            // Color mode 1 — 紫
            new BeamColorPalette(
                    0.07f, 0.01f, 0.12f,
                    0.15f, 0.04f, 0.28f,
                    0.60f, 0.40f, 1.00f,
                    0.10f, 0.03f, 0.22f,
                    0.05f, 0.01f, 0.12f,
                    0.25f, 0.08f, 0.50f
            ),
            // Color mode 2 — 深红/橙
            new BeamColorPalette(
                    0.12f, 0.02f, 0.01f,
                    0.25f, 0.05f, 0.02f,
                    1.00f, 0.70f, 0.35f,
                    0.18f, 0.05f, 0.02f,
                    0.10f, 0.02f, 0.01f,
                    0.50f, 0.15f, 0.05f
            ),
    };

    /**
     * beamTicks selects the phase and, with partialTick, drives noise, pulsing and ring growth;
     * fadeProgress is read only from tick 30 on.
     */
    public void render(PoseStack poseStack, Camera camera, float partialTick,
                       BlockPos devicePos, int beamTicks, int radius, int colorMode, float fadeProgress) {
        // colorMode outside 0..2 is clamped to the nearest palette, so −1 uses palette 0 and 7
        // uses palette 2.
        BeamColorPalette palette = PALETTES[Math.clamp(colorMode, 0, PALETTES.length - 1)];
        // Both the early return and the normal end pop this pose, so the caller's stack stays
        // balanced.
        poseStack.pushPose();

        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;

        float centerX = devicePos.getX() + 0.5f;
        float centerZ = devicePos.getZ() + 0.5f;
        float groundY = devicePos.getY();

        // X and Z become relative to the block centre, while Y uses −camY alone, so later vertices
        // give world heights directly.
        poseStack.translate(centerX - camX, -camY, centerZ - camZ);

        if (beamTicks < 10) {
            poseStack.popPose();
            return;
        }

        if (beamTicks < 30) {
            // descendProgress runs from 0 to 0.95 over ticks 10–29. For example, tick 20 gives
            // 0.5, a bottom at 320 − 384 × 0.5 = 128 and a width of 2 + 4 = 6.
            float descendProgress = (beamTicks - 10) / 20.0f;
            float currentBottomY = BEAM_TOP_Y - (BEAM_TOP_Y - BEAM_BOTTOM_Y) * descendProgress;
            float beamWidth = 2.0f + descendProgress * 8.0f;

            ModRenderTypes.ADDITIVE_COLOR.setupRenderState();
            // A dark halo 1.6 times wider, in a fixed colour not taken from the palette, is drawn
            // before the palette-coloured column.
            renderBeamCylinderColored(poseStack, currentBottomY, BEAM_TOP_Y,
                    beamWidth * 1.6f, 0.03f, 0.02f, 0.04f, 0.55f, beamTicks, partialTick);
            renderBeamCylinderColored(poseStack, currentBottomY, BEAM_TOP_Y,
                    beamWidth, palette.descentR, palette.descentG, palette.descentB, 0.8f, beamTicks, partialTick);
            ModRenderTypes.ADDITIVE_COLOR.clearRenderState();

            ModRenderTypes.ADDITIVE_TRIANGLES.setupRenderState();
            renderBeamCap(poseStack, BEAM_TOP_Y, beamWidth, 0.6f, palette);
            ModRenderTypes.ADDITIVE_TRIANGLES.clearRenderState();

        } else {
            // alpha falls from 0.9 at fadeProgress 0 to its floor of 0.05 at 1; for example, fade
            // 0.5 gives 0.9 − 0.425 = 0.475.
            float alpha = Math.max(0.05f, 0.9f - fadeProgress * 0.85f);

            // Main beam cylinders — 4 层
            ModRenderTypes.ADDITIVE_COLOR.setupRenderState();
            // Before noise, the four layers have radii 12, 8.4, 5.4 and 2.16 and are drawn widest
            // first.
            float outerWidth = 12.0f;

            // 最外层 — 深色边缘
            renderBeamCylinderColored(poseStack, BEAM_BOTTOM_Y, BEAM_TOP_Y,
                    outerWidth, 0.03f, 0.02f, 0.04f, alpha * 0.5f, beamTicks, partialTick);
            // 外层光环 — 原色
            renderBeamCylinderColored(poseStack, BEAM_BOTTOM_Y, BEAM_TOP_Y,
                    outerWidth * 0.7f, palette.outerR, palette.outerG, palette.outerB, alpha * 0.35f, beamTicks, partialTick);
            // 中层 — 中色
            renderBeamCylinderColored(poseStack, BEAM_BOTTOM_Y, BEAM_TOP_Y,
                    outerWidth * 0.45f, palette.midR, palette.midG, palette.midB, alpha * 0.55f, beamTicks, partialTick);
            // 核心 — 最亮
            renderBeamCylinderColored(poseStack, BEAM_BOTTOM_Y, BEAM_TOP_Y,
                    outerWidth * 0.18f, palette.innerR, palette.innerG, palette.innerB, alpha * 0.9f, beamTicks, partialTick);
            ModRenderTypes.ADDITIVE_COLOR.clearRenderState();

            // Top cap
            ModRenderTypes.ADDITIVE_TRIANGLES.setupRenderState();
            // Cap radius is 6, half the outermost layer.
            renderBeamCap(poseStack, BEAM_TOP_Y, outerWidth * 0.5f, alpha * 0.5f, palette);
            ModRenderTypes.ADDITIVE_TRIANGLES.clearRenderState();

            // Impact ring
            if (beamTicks >= 30 && beamTicks < 80 && fadeProgress < 0.01f) {
                // The ring shows only while fadeProgress is below 0.01 during ticks 30–79;
                // renderImpactRing also skips drawing once its own alpha falls under 0.01.
                ModRenderTypes.ADDITIVE_COLOR.setupRenderState();
                renderImpactRing(poseStack, groundY, beamTicks, partialTick, palette);
                ModRenderTypes.ADDITIVE_COLOR.clearRenderState();
            }

            // Light rays (God Rays)
            if (fadeProgress < 0.8f) {
                // Fade dims the rays twice, once through alpha and again by (1 − fadeProgress),
                // and the rays are dropped entirely from fade 0.8.
                float rayAlpha = alpha * 0.4f * (1.0f - fadeProgress);
                ModRenderTypes.ADDITIVE_TRIANGLES.setupRenderState();
                renderLightRays(poseStack, camera, groundY, BEAM_TOP_Y, beamTicks, partialTick, rayAlpha, palette);
                ModRenderTypes.ADDITIVE_TRIANGLES.clearRenderState();
            }
        }

        poseStack.popPose();
    }

    /** 4-octave noise for organic beam surface deformation */
    private float beamNoise(float time, float y) {
        // Four sines with rising frequencies in time and height and amplitudes 0.5, 0.3, 0.2 and
        // 0.1 give n within ±1.1.
        float n = (float) (
                Math.sin(time * 0.9 + y * 0.06) * 0.5 +
                Math.sin(time * 1.7 + y * 0.15 + 2.7) * 0.3 +
                Math.sin(time * 3.5 + y * 0.28 + 5.1) * 0.2 +
                Math.sin(time * 6.1 + y * 0.4 + 8.3) * 0.1
        );
        // The factor stays between 0.692 and 1.308, so the radius varies by at most about 31%
        // either way.
        return 1.0f + n * 0.28f;
    }

    /** Render a vertical cylinder with specified color — with alpha pulsing + noise */
    private void renderBeamCylinderColored(PoseStack poseStack, float bottomY, float topY,
                                            float radius, float r, float g, float b, float alpha,
                                            int beamTicks, float partialTick) {
        Matrix4f matrix = poseStack.last().pose();
        float time = beamTicks + partialTick;

        // The column is cut into 24 slices; the full 384-block beam gives 16-block slices.
        int heightSteps = 24;
        float heightStep = (topY - bottomY) / heightSteps;

        for (int h = 0; h < heightSteps; h++) {
            float y0 = bottomY + h * heightStep;
            float y1 = bottomY + (h + 1) * heightStep;

            // Vertical noise varies with y coordinate for organic surface
            float noise0 = beamNoise(time, y0);
            // Each slice edge samples noise at its own height, and a slice's top y equals the next
            // slice's bottom y, so neighbouring slices meet at the same radius.
            float noise1 = beamNoise(time, y1);
            float r0 = radius * noise0;
            float r1 = radius * noise1;

            // Alpha pulses along the height and over time
            float heightAlpha0 = alpha * (0.8f + 0.2f * (float) Math.sin(y0 * 0.03f + time * 0.5f));
            // The pulse keeps each edge's alpha between 0.6 and 1.0 times the layer alpha.
            float heightAlpha1 = alpha * (0.8f + 0.2f * (float) Math.sin(y1 * 0.03f + time * 0.5f));

            // A buffer is begun and drawn for every slice, so one cylinder issues 24 draw calls.
            BufferBuilder builder = Tesselator.getInstance()
                    .begin(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);

            // i runs to BEAM_SEGMENTS inclusive so the last vertex pair repeats angle 2π and
            // closes the strip.
            for (int i = 0; i <= BEAM_SEGMENTS; i++) {
                float angle = TWO_PI * i / BEAM_SEGMENTS;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);

                // Upper vertex (dimmer)
                builder.addVertex(matrix, cos * r1, y1, sin * r1).setColor(r, g, b, heightAlpha1 * 0.6f);
                // Lower vertex (full alpha)
                builder.addVertex(matrix, cos * r0, y0, sin * r0).setColor(r, g, b, heightAlpha0);
            }

            BufferUploader.drawWithShader(builder.buildOrThrow());
        }
    }

    /** Render the top cap of the beam — inner glow + outer fade */
    private void renderBeamCap(PoseStack poseStack, float topY, float radius, float alpha, BeamColorPalette palette) {
        Matrix4f matrix = poseStack.last().pose();

        BufferBuilder builder = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);

        // Emits the disc as 32 separate triangles (96 vertices). The centre vertex has the inner
        // colour at full alpha and the rim the mid colour at 30%, so the cap fades outward.
        for (int i = 0; i < BEAM_SEGMENTS; i++) {
            float a1 = TWO_PI * i / BEAM_SEGMENTS;
            float a2 = TWO_PI * (i + 1) / BEAM_SEGMENTS;

            builder.addVertex(matrix, 0, topY, 0).setColor(palette.innerR, palette.innerG, palette.innerB, alpha);
            builder.addVertex(matrix, (float) Math.cos(a1) * radius, topY, (float) Math.sin(a1) * radius)
                    .setColor(palette.midR, palette.midG, palette.midB, alpha * 0.3f);
            builder.addVertex(matrix, (float) Math.cos(a2) * radius, topY, (float) Math.sin(a2) * radius)
                    .setColor(palette.midR, palette.midG, palette.midB, alpha * 0.3f);
        }

        BufferUploader.drawWithShader(builder.buildOrThrow());
    }

    /** Impact ring shockwave on the ground when beam impacts */
    private void renderImpactRing(PoseStack poseStack, float baseY, int beamTicks, float partialTick,
                                   BeamColorPalette palette) {
        // ringAge counts from tick 30; the radius grows 1.8 blocks per tick and alpha reaches 0 at
        // age 50, so age 25 gives radius 45 and alpha 0.5.
        float ringAge = beamTicks - 30 + partialTick;
        float ringRadius = ringAge * 1.8f;
        float ringAlpha = Math.max(0f, 1f - ringAge / 50.0f);

        if (ringAlpha < 0.01f) return;

        float ringWidth = 3.0f;
        // For ringAge under about 1.67 ticks (3 / 1.8) the inner edge clamps to 0 and the ring is
        // a filled disc.
        float innerR = Math.max(0, ringRadius - ringWidth);
        float outerR = ringRadius;

        Matrix4f matrix = poseStack.last().pose();

        BufferBuilder builder = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i <= BEAM_SEGMENTS; i++) {
            float angle = TWO_PI * i / BEAM_SEGMENTS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);

            // The outer edge uses the impact colour at 70% alpha and the inner edge the mid colour
            // at 20%, so the band fades toward the centre.
            builder.addVertex(matrix, cos * outerR, baseY + 0.5f, sin * outerR)
                    .setColor(palette.impactR, palette.impactG, palette.impactB, ringAlpha * 0.7f);
            builder.addVertex(matrix, cos * innerR, baseY + 0.5f, sin * innerR)
                    .setColor(palette.midR, palette.midG, palette.midB, ringAlpha * 0.2f);
        }

        BufferUploader.drawWithShader(builder.buildOrThrow());
    }

    /** God Rays — light rays radiating from the beam base */
    private void renderLightRays(PoseStack poseStack, Camera camera, float baseY, float topY,
                                  int beamTicks, float partialTick, float alpha, BeamColorPalette palette) {
        Matrix4f matrix = poseStack.last().pose();
        float time = beamTicks + partialTick;
        // Rays turn 0.015 rad per tick, a full turn in about 419 ticks.
        float rotation = time * 0.015f;

        BufferBuilder builder = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i < LIGHT_RAY_COUNT; i++) {
            // Twelve rays evenly spaced 30° apart, offset by the shared rotation.
            float rayAngle = TWO_PI * i / LIGHT_RAY_COUNT + rotation;
            float rayDist = 16.0f;
            float rayHalfWidth = 6.0f;

            // The base centre sits 16 blocks from the axis; perp is horizontal and at right angles
            // to the ray, so each base edge is 12 blocks wide.
            float cx = (float) Math.cos(rayAngle) * rayDist;
            float cz = (float) Math.sin(rayAngle) * rayDist;
            float perpX = -(float) Math.sin(rayAngle) * rayHalfWidth;
            float perpZ = (float) Math.cos(rayAngle) * rayHalfWidth;

            // A phase shift of 1.2 rad per index makes each ray flicker between 0 and full alpha
            // out of step with the others.
            float rayAlpha = alpha * (0.5f + 0.5f * (float) Math.sin(time * 0.3f + i * 1.2f));

            // Triangle 1: base edge (bright) -> top center (faint)
            builder.addVertex(matrix, cx - perpX, baseY, cz - perpZ)
                    .setColor(palette.rayR, palette.rayG, palette.rayB, rayAlpha);
            builder.addVertex(matrix, cx + perpX, baseY, cz + perpZ)
                    .setColor(palette.rayR, palette.rayG, palette.rayB, rayAlpha);
            // The top apex sits at 40% of the base distance (6.4 blocks) at topY, so rays lean in
            // toward the beam and fade almost to nothing at the top.
            builder.addVertex(matrix, cx * 0.4f, topY, cz * 0.4f)
                    .setColor(palette.outerR, palette.outerG, palette.outerB, rayAlpha * 0.08f);
            // Triangle 2: base edge -> top edge -> top center
            builder.addVertex(matrix, cx + perpX, baseY, cz + perpZ)
                    .setColor(palette.rayR, palette.rayG, palette.rayB, rayAlpha);
            // The second triangle widens the top on the +perp side by a quarter of the half-width
            // (1.5 blocks), turning each ray into a tapered quad.
            builder.addVertex(matrix, cx * 0.4f + perpX * 0.25f, topY, cz * 0.4f + perpZ * 0.25f)
                    .setColor(palette.outerR, palette.outerG, palette.outerB, rayAlpha * 0.04f);
            builder.addVertex(matrix, cx * 0.4f, topY, cz * 0.4f)
                    .setColor(palette.outerR, palette.outerG, palette.outerB, rayAlpha * 0.08f);
        }

        BufferUploader.drawWithShader(builder.buildOrThrow());
    }
}
