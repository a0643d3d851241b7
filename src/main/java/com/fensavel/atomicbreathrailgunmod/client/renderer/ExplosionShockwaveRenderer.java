/*
 * Animates an expanding explosion shockwave on the client as a glowing circular wall around a
 * block position, with ember particles at its front. A caller starts it with startExplosion, then
 * raises the target ring with updateRing as the blast grows, and calls render every frame. Each
 * render eases the drawn ring toward the target, fades it as it nears the radius, and draws three
 * camera-relative triangle strips: the main wall, a trailing glow inside it and a bright border.
 * It switches itself off once the fade drops below a threshold, and isActive reports that state.
 */
package com.fensavel.atomicbreathrailgunmod.client.renderer;

import com.fensavel.atomicbreathrailgunmod.client.render.ModRenderTypes;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class ExplosionShockwaveRenderer {

    /**
     * Each strip has this many quads around the circle, so each loop emits 65 vertex pairs; the
     * last pair repeats angle 0 to close the ring.
     */
    private static final int RING_SEGMENTS = 64;
    /**
     * The main wall's top sits at 0.65 of this (52 blocks above the centre), and the particle
     * height range is half of it.
     */
    private static final float RING_HEIGHT = 80.0f;

    /**
     * Shared by all instances; only used for particle angles, heights and speeds.
     */
    private static final Random random = new Random();

    private boolean active = false;
    private BlockPos center;
    /**
     * The ring distance at which the alpha reaches zero; the ring alpha is divided by it.
     */
    private int radius;
    /**
     * The ring distance actually drawn; it trails targetRing and is eased toward it once per
     * render call.
     */
    private float currentRing;
    private float targetRing;
    /**
     * Counts render calls since the start; the ground burst of particles fires when it is a
     * multiple of four.
     */
    private int frameCount = 0;

    /**
     * Resets both ring values to zero so a new blast grows from the centre instead of continuing
     * from an earlier one.
     */
    public void startExplosion(BlockPos center, int radius) {
        this.active = true;
        this.center = center;
        this.radius = radius;
        this.currentRing = 0;
        this.targetRing = 0;
        this.frameCount = 0;
    }

    /**
     * Only sets the goal; the visible ring moves toward it gradually during render.
     */
    public void updateRing(int ring) {
        this.targetRing = ring;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Leaves center and the ring values as they are; they are overwritten by the next
     * startExplosion.
     */
    public void reset() {
        active = false;
        frameCount = 0;
    }

    /**
     * The easing runs once per call, so the ring's speed depends on the frame rate, not on
     * partialTick.
     */
    public void render(PoseStack poseStack, Camera camera, float partialTick) {
        if (!active || center == null) return;
        frameCount++;

        float delta = targetRing - currentRing;
        // Faster catch-up when the target ring jumps far ahead
        float lerpFactor = delta > 10 ? 0.45f : 0.2f;
        // Example: current 0, target 30 gives factor 0.45 and 13.5; the next frame (delta 16.5)
        // gives 20.925; then the delta 9.075 uses 0.2, giving about 22.74.
        currentRing = Mth.lerp(lerpFactor, currentRing, targetRing);

        // Nothing is drawn or spawned while the ring is within one block of the centre, but
        // frameCount and the easing still advance.
        if (currentRing <= 1) return;

        // Example: radius 100, ring 50 gives 0.6 × 0.5 = 0.3; below 0.01 (ring above about 98.3)
        // the effect turns itself off.
        float ringAlpha = 0.6f * (1.0f - currentRing / radius);
        if (ringAlpha < 0.01f) {
            active = false;
            return;
        }

        poseStack.pushPose();
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;
        // Vertices are relative to the camera; x and z are shifted by 0.5 to the block's centre,
        // while y stays at the block's bottom face.
        poseStack.translate(
                center.getX() + 0.5 - camX,
                center.getY() - camY,
                center.getZ() + 0.5 - camZ);

        Matrix4f matrix = poseStack.last().pose();

        // Everything drawn from here to clearRenderState uses this state, so the three strips must
        // stay between the two calls.
        ModRenderTypes.SHOCKWAVE.setupRenderState();

        float ringWidth = 8.0f;
        float innerR = Math.max(0, currentRing - ringWidth);
        float outerR = currentRing;
        float bottomY = -28.0f;
        // The wall reaches from 28 blocks below the centre to 52 above it.
        float topY = RING_HEIGHT * 0.65f;

        // Main ring
        BufferBuilder buf = Tesselator.getInstance().begin(
                VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i <= RING_SEGMENTS; i++) {
            float a = (float)(i * 2.0 * Math.PI / RING_SEGMENTS);
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            float ox = cos * outerR;
            float oz = sin * outerR;
            // Each pair gives a vertical edge at the outer radius; the top vertex is paler and
            // fainter (0.35 alpha) than the bottom, so the wall fades upward.
            buf.addVertex(matrix, ox, topY, oz).setColor(1.0f, 0.85f, 0.50f, ringAlpha * 0.35f);
            buf.addVertex(matrix, ox, bottomY, oz).setColor(1.0f, 0.65f, 0.25f, ringAlpha * 1.0f);
        }
        BufferUploader.drawWithShader(buf.buildOrThrow());

        // Trailing glow behind ring
        float trailInnerR = Math.max(0, currentRing - ringWidth * 2.5f);
        // With a width of 8, the trail spans from 20 to 8 blocks behind the front, so it only
        // appears once the ring passes 9.
        float trailOuterR = Math.max(0, currentRing - ringWidth);
        float trailAlpha = ringAlpha * 0.4f;
        // Nothing is drawn unless there is room behind the front and the trail is still bright
        // enough to see.
        if (trailOuterR > 1 && trailAlpha > 0.01f) {
            buf = Tesselator.getInstance().begin(
                    VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);
            for (int i = 0; i <= RING_SEGMENTS; i++) {
                float a = (float)(i * 2.0 * Math.PI / RING_SEGMENTS);
                float cos = (float) Math.cos(a);
                float sin = (float) Math.sin(a);
                float ox = cos * trailOuterR;
                float oz = sin * trailOuterR;
                float ix = cos * trailInnerR;
                float iz = sin * trailInnerR;
                // The outer edge is raised to 41.6 and the inner edge lowered to -16.8, so the
                // strip slants inward and down rather than standing upright.
                buf.addVertex(matrix, ox, topY * 0.8f, oz).setColor(1.0f, 0.50f, 0.20f, trailAlpha * 0.20f);
                buf.addVertex(matrix, ix, bottomY * 0.6f, iz).setColor(0.80f, 0.30f, 0.10f, trailAlpha * 0.50f);
            }
            BufferUploader.drawWithShader(buf.buildOrThrow());
        }

        // Bright inner border on shockwave
        float borderWidth = ringWidth * 0.4f;
        // Sits 3.2 blocks inside the front and is drawn only once the ring passes 4.2.
        float borderR = currentRing - borderWidth;
        if (borderR > 1) {
            buf = Tesselator.getInstance().begin(
                    VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);
            // The band is centred at y 12 (midway between -28 and 52) and reaches 20 blocks above
            // and below it.
            float cy = (topY + bottomY) * 0.5f;
            float halfLen = 20.0f;
            for (int i = 0; i <= RING_SEGMENTS; i++) {
                float a = (float)(i * 2.0 * Math.PI / RING_SEGMENTS);
                float cos = (float) Math.cos(a);
                float sin = (float) Math.sin(a);
                float bx = cos * borderR;
                float bz = sin * borderR;
                buf.addVertex(matrix, bx, cy + halfLen, bz).setColor(1.0f, 0.97f, 0.85f, ringAlpha * 0.25f);
                buf.addVertex(matrix, bx, cy - halfLen, bz).setColor(1.0f, 0.97f, 0.85f, ringAlpha * 0.70f);
            }
            BufferUploader.drawWithShader(buf.buildOrThrow());
        }

        // Cleared before popPose so the state does not leak into whatever is drawn next.
        ModRenderTypes.SHOCKWAVE.clearRenderState();

        poseStack.popPose();

        // BEAM_EMBER particles at the shockwave front
        spawnFrontParticles();
    }

    /**
     * Particles use world coordinates and the eased ring distance; they are spawned on every
     * render call that reaches this point, so more frames mean more particles.
     */
    private void spawnFrontParticles() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || center == null) return;

        // Example: ring 40 gives (int)6 + 3 = 9 embers; the cap of 25 is reached once the ring is
        // at least about 146.7.
        int count = Math.min(25, (int)(currentRing * 0.15f) + 3);
        for (int i = 0; i < count; i++) {
            float a = random.nextFloat() * (float)Math.PI * 2.0f;
            double px = center.getX() + Math.cos(a) * currentRing;
            double pz = center.getZ() + Math.sin(a) * currentRing;
            // Embers start anywhere from the centre's height up to 40 blocks above it, and drift
            // outward along their own angle.
            double py = center.getY() + random.nextFloat() * (RING_HEIGHT * 0.5f);
            double speed = 0.4 + random.nextFloat() * 0.3;
            mc.level.addParticle(
                    ModParticles.BEAM_EMBER.get(),
                    px, py, pz,
                    Math.cos(a) * speed,
                    0.1 + random.nextFloat() * 0.3,
                    Math.sin(a) * speed
            );
        }

        // Ground-level burst every fourth frame
        if (frameCount % 4 == 0) {
            // Every fourth frame, 30 extra embers spread just outside the front, from the ring to
            // 6 blocks beyond it, one block above the centre.
            for (int i = 0; i < 30; i++) {
                float a = random.nextFloat() * (float)Math.PI * 2.0f;
                double dist = currentRing + random.nextFloat() * 6.0f;
                double px = center.getX() + Math.cos(a) * dist;
                double pz = center.getZ() + Math.sin(a) * dist;
                double speed = 0.6 + random.nextFloat() * 0.4;
                mc.level.addParticle(
                        ModParticles.BEAM_EMBER.get(),
                        px, center.getY() + 1, pz,
                        Math.cos(a) * speed,
                        0.1 + random.nextFloat() * 0.2,
                        Math.sin(a) * speed
                );
            }
        }
    }
}
