package com.fensavel.atomicbreathrailgunmod.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders lightning bolts that strike around the device at increasing frequency as progress grows.
 * At low progress: rare bolts. At high progress: many concurrent bolts spawned in quick succession.
 */
public class LightningRenderer {

    /**
     * Also used by LightningBolt for displacement and branching.
     */
    private static final Random random = new Random();

    // Active lightning bolts being rendered
    private final List<LightningBolt> activeBolts = new ArrayList<>();

    // Timing
    private long lastBoltTime = 0;
    private float flashIntensity = 0.0f; // set on each new bolt, decays afterwards
    private long lastFlashTime = 0;

    /**
     * Returns the current flash intensity.
     * Intensity decays linearly to 0.0 over 150ms after each new bolt.
     */
    public float getCurrentFlashIntensity() {
        // Uses wall-clock time, not game ticks.
        long now = System.currentTimeMillis();
        if (now - lastFlashTime > 150) return 0.0f;
        // Example: intensity 1.0 read 75 ms after a strike returns 0.5.
        return flashIntensity * (1.0f - (float)(now - lastFlashTime) / 150.0f);
    }

    // Number of bolts spawned since the last consumeNewBolts() call
    private int newBoltCount = 0;

    /**
     * Returns the number of new bolts that struck since last call and resets the counter.
     */
    public int consumeNewBolts() {
        int n = newBoltCount;
        newBoltCount = 0;
        return n;
    }

    /**
     * Render lightning bolts.
     *
     * @param lightningProgress 0.0 to 1.0; no bolts below 0.05
     */
    public void render(PoseStack poseStack, Camera camera, float partialTick,
                       BlockPos devicePos, float lightningProgress) {
        // No bolts before 5% progress
        if (lightningProgress < 0.05f) return;

        long now = System.currentTimeMillis();

        // Remap progress so lightning starts at 5% and ramps to 100%
        float remapped = (lightningProgress - 0.05f) / 0.95f;
        // Example: progress 0.525 gives remapped 0.5, so t is 0.25.
        float t = remapped * remapped; // Quadratic acceleration

        // At low progress: a single bolt at a time; at high progress: up to 14
        int maxActiveBolts = (int)(1 + t * 13.0f);

        // Cooldown between bolts shrinks as progress grows
        long maxCooldown = 4000; // 4 seconds at 0%
        // t 0 gives 4000 ms, and t 0.25 gives about 216 ms. The cooldown is measured in wall-clock
        // time.
        long cooldown = (long)(maxCooldown / (1.0f + t * 70.0f)); // down to ~56ms at 100%

        // At most one bolt spawns per call. Expired bolts still count against the cap here because
        // they are removed afterwards.
        if (activeBolts.size() < maxActiveBolts && now - lastBoltTime > cooldown) {
            spawnBolt(devicePos, lightningProgress);
            lastBoltTime = now;

            // Ranges from 0.3 to 1.0. A new bolt replaces the flash rather than adding to it.
            flashIntensity = 0.3f + t * 0.7f;
            lastFlashTime = now;
            // Keeps growing until consumeNewBolts is called.
            newBoltCount++;
        }

        // Remove expired bolts
        activeBolts.removeIf(bolt -> now - bolt.spawnTime > bolt.lifetime);

        if (activeBolts.isEmpty()) return;

        // Render all active bolts
        poseStack.pushPose();

        // Camera-relative rendering
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;

        Vec3 camForward = new Vec3(camera.getLookVector());

        // Additive blending without depth writes lets overlapping glow and core passes add up.
        // Culling is off so the strips show from both sides. All four settings are undone after
        // the loop.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        for (LightningBolt bolt : activeBolts) {
            float age = (float)(now - bolt.spawnTime) / bolt.lifetime;
            float alpha = 1.0f - age; // Fade out as it expires

            // Glow pass - wide, faint blue
            renderBolt(poseStack, bolt, camX, camY, camZ, alpha, camForward, 6.0f,
                    0.3f, 0.3f, 0.8f, 0.12f);

            // Core pass - narrow, bright near-white
            renderBolt(poseStack, bolt, camX, camY, camZ, alpha, camForward, 1.5f,
                    0.85f, 0.9f, 1.0f, 0.85f);

            for (LightningBolt branch : bolt.branches) {
                // Branches share the parent's spawn time but live 75% as long, so they vanish
                // first.
                if (now - branch.spawnTime > branch.lifetime) continue;
                float branchAlpha = alpha * 0.6f;

                renderBolt(poseStack, branch, camX, camY, camZ, branchAlpha, camForward, 3.0f,
                        0.3f, 0.3f, 0.9f, 0.08f);
                renderBolt(poseStack, branch, camX, camY, camZ, branchAlpha, camForward, 0.8f,
                        0.7f, 0.75f, 1.0f, 0.6f);
            }
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();

        poseStack.popPose();
    }

    private void spawnBolt(BlockPos devicePos, float progress) {
        // Random position around the device
        float radius = 50 + progress * 200; // Grows with progress
        float angle = random.nextFloat() * (float)Math.PI * 2;
        float dist = radius * (0.3f + random.nextFloat() * 0.7f);

        float startX = devicePos.getX() + (float)Math.cos(angle) * dist;
        float startZ = devicePos.getZ() + (float)Math.sin(angle) * dist;

        // Bolt comes down from high in the sky
        float startY = 200 + random.nextFloat() * 50;
        float endX = startX + (float)(random.nextGaussian() * 10);
        float endZ = startZ + (float)(random.nextGaussian() * 10);

        // Bolt ends at the surface height of its end column, or at device height as a fallback
        Minecraft mc = Minecraft.getInstance();
        float endY;
        if (mc.level != null) {
            int groundY = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING,
                    (int) endX, (int) endZ);
            // If the column reports no surface above the minimum build height, the bolt ends at
            // the device's height.
            endY = (groundY > mc.level.getMinBuildHeight()) ? groundY : devicePos.getY();
        } else {
            endY = devicePos.getY();
        }

        LightningBolt bolt = new LightningBolt(
                startX, startY, startZ, endX, endY, endZ,
                System.currentTimeMillis(),
                200 + random.nextInt(300)); // 200-499ms lifetime

        // Generate jagged segments using midpoint displacement
        bolt.generateSegments(5, 20.0f);

        activeBolts.add(bolt);
    }

    private void renderBolt(PoseStack poseStack, LightningBolt bolt,
                             double camX, double camY, double camZ, float alpha,
                             Vec3 camForward, float width,
                             float r, float g, float b, float a) {
        // A bolt needs two points to find a direction; generateSegments always gives at least two.
        if (bolt.segments.size() < 2) return;

        Matrix4f matrix = poseStack.last().pose();

        float halfW = width * 0.5f;
        float sa = a * alpha;

        BufferBuilder buf = Tesselator.getInstance().begin(
                VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i < bolt.segments.size(); i++) {
            float[] seg = bolt.segments.get(i);
            // Subtracting the camera in double before casting keeps precision at large
            // coordinates.
            float sx = (float)(seg[0] - camX);
            float sy = (float)(seg[1] - camY);
            float sz = (float)(seg[2] - camZ);

            // Compute perpendicular direction for width
            Vec3 dir;
            // The last point reuses the direction from the previous segment.
            if (i < bolt.segments.size() - 1) {
                float[] next = bolt.segments.get(i + 1);
                dir = new Vec3(next[0] - seg[0], next[1] - seg[1], next[2] - seg[2]).normalize();
            } else {
                float[] prev = bolt.segments.get(i - 1);
                dir = new Vec3(seg[0] - prev[0], seg[1] - prev[1], seg[2] - prev[2]).normalize();
            }

            // Crossing with the view direction turns the ribbon toward the camera. A segment
            // parallel to the view falls back to the X axis.
            Vec3 perp = dir.cross(camForward);
            double pLen = perp.length();
            if (pLen < 0.001) {
                perp = new Vec3(1, 0, 0);
            } else {
                perp = perp.scale(1.0 / pLen);
            }

            float px = (float)(perp.x * halfW);
            float py = (float)(perp.y * halfW);
            float pz = (float)(perp.z * halfW);

            buf.addVertex(matrix, sx + px, sy + py, sz + pz).setColor(r, g, b, sa);
            buf.addVertex(matrix, sx - px, sy - py, sz - pz).setColor(r, g, b, sa);
        }

        BufferUploader.drawWithShader(buf.buildOrThrow());
    }

    /**
     * A single forked lightning bolt with jagged segments.
     */
    static class LightningBolt {
        final float startX, startY, startZ;
        final float endX, endY, endZ;
        final long spawnTime;
        final int lifetime;
        /**
         * Each entry holds {x, y, z} in world space.
         */
        List<float[]> segments = new ArrayList<>();
        List<LightningBolt> branches = new ArrayList<>();

        LightningBolt(double sx, double sy, double sz, double ex, double ey, double ez,
                       long spawnTime, int lifetime) {
            this.startX = (float)sx;
            this.startY = (float)sy;
            this.startZ = (float)sz;
            this.endX = (float)ex;
            this.endY = (float)ey;
            this.endZ = (float)ez;
            this.spawnTime = spawnTime;
            this.lifetime = lifetime;
        }

        /**
         * Generate jagged segments using recursive midpoint displacement.
         */
        void generateSegments(int depth, float displacement) {
            // Clearing first means regenerating replaces the old path and branches instead of
            // appending to them.
            segments.clear();
            branches.clear();
            segments.add(new float[]{startX, startY, startZ});
            segments.add(new float[]{endX, endY, endZ});
            subdivide(0, 1, depth, displacement);
        }

        private void subdivide(int i1, int i2, int depth, float displacement) {
            if (depth <= 0) return;

            float[] p1 = segments.get(i1);
            float[] p2 = segments.get(i2);

            float mx = (p1[0] + p2[0]) / 2 + (float)(random.nextGaussian() * displacement);
            // Vertical jitter is half the horizontal jitter.
            float my = (p1[1] + p2[1]) / 2 + (float)(random.nextGaussian() * displacement * 0.5);
            float mz = (p1[2] + p2[2]) / 2 + (float)(random.nextGaussian() * displacement);

            int midIdx = i1 + 1;
            segments.add(midIdx, new float[]{mx, my, mz});

            // 30% chance to create a branch while depth allows it
            if (random.nextFloat() < 0.3f && depth > 1) {
                float bEndX = mx + (float)(random.nextGaussian() * displacement * 2);
                // A branch always ends 1.5 displacements below its fork point.
                float bEndY = my - displacement * 1.5f;
                float bEndZ = mz + (float)(random.nextGaussian() * displacement * 2);
                LightningBolt branch = new LightningBolt(mx, my, mz, bEndX, bEndY, bEndZ,
                        spawnTime, (int)(lifetime * 0.75f));
                branch.generateSegments(depth - 2, displacement * 0.5f);
                branches.add(branch);
            }

            // Displacement halves at each level, so the deepest midpoints wobble least. The right
            // half goes first: points inserted into the left half would shift its indices.
            subdivide(midIdx, i2 + 1, depth - 1, displacement * 0.5f);
            subdivide(i1, midIdx, depth - 1, displacement * 0.5f);
        }
    }
}
