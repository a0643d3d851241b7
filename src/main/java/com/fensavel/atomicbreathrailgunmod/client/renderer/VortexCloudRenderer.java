package com.fensavel.atomicbreathrailgunmod.client.renderer;

import com.fensavel.atomicbreathrailgunmod.client.render.ModShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/**
 * Renders the vortex cloud as a dome with a lower bowl, shaded by the vortex cloud shader.
 *
 * The dome uses a concentric-ring mesh (many small strips per ring) which the shader
 * turns into the cloud texture.
 *
 * Cloud sits at Y=180 around the given origin.
 */
public class VortexCloudRenderer {

    private static final float CLOUD_BASE_HEIGHT   = 180.0f;
    private static final float CLOUD_THICKNESS     = 55.0f;   // Height of the dome top above the cloud base
    private static final float MAX_CLOUD_RADIUS    = 380.0f;

    private static final float TWO_PI = (float)(Math.PI * 2);

    // Dome mesh resolution
    private static final int DOME_AZIMUTHAL = 36;   // Angular divisions (each = a wedge)
    private static final int DOME_RADIAL    = 24;   // Concentric rings from center to edge
    private static final float DOME_EDGE_DROP = 35.0f;  // How far the dome edge drops below the cloud base

    // Multiplier for horizontal extent of the dome mesh
    private static final float DOME_MESH_SCALE = 1.8f; // Spreads the dome bottom wider

    /**
     * Draws the dome and, when vortexStrength > 0.1 and progress > 0.15, an additive glow under
     * it. When progress is at most 0.01 or the shader is not loaded, it returns before touching GL
     * state or the pose stack.
     */
    public void render(PoseStack poseStack, Camera camera, float partialTick,
                       float originX, float originZ, float progress, float lightningFlash,
                       float purpleTint, float vortexStrength, float rotSpeed) {

        if (progress <= 0.01f) return;

        ShaderInstance shader = ModShaders.getVortexCloudShader();
        if (shader == null) return;

        Minecraft mc = Minecraft.getInstance();
        float time;
        if (mc.level != null) {
            // Converts game ticks to seconds at 20 ticks per second, so 200 ticks gives 10.0.
            // Without a level, wall-clock time is used and wraps every 100 seconds.
            time = (mc.level.getGameTime() + partialTick) * 0.05f;
        } else {
            time = (System.currentTimeMillis() % 100000) / 1000.0f;
        }

        // Camera position for camera-relative rendering
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;

        // Every path past here reaches the matching popPose at the end, because both early returns
        // come before this push.
        poseStack.pushPose();
        // Translate to the cloud origin relative to the camera
        poseStack.translate(originX - camX, CLOUD_BASE_HEIGHT - camY, originZ - camZ);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the dome shows from both below and above.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // The translucent cloud tests depth but does not write it, so it does not hide geometry
        // drawn behind it later. The mask is restored after the dome.
        RenderSystem.depthMask(false);

        RenderSystem.setShader(() -> shader);

        // The helpers skip any uniform the shader lacks instead of failing.
        setUniform3f(shader, "CameraWorldPos", (float)camX, (float)camY, (float)camZ);
        setUniform3f(shader, "OriginWorldPos", originX, CLOUD_BASE_HEIGHT, originZ);
        setUniform1f(shader, "Time", time);
        setUniform1f(shader, "Progress", progress);
        setUniform1f(shader, "LightningFlash", lightningFlash);
        setUniform1f(shader, "CloudBaseY", CLOUD_BASE_HEIGHT);
        setUniform1f(shader, "CloudThickness", CLOUD_THICKNESS);
        setUniform1f(shader, "MaxRadius", MAX_CLOUD_RADIUS);
        setUniform1f(shader, "RotSpeed", rotSpeed);
        setUniform1f(shader, "FunnelProgress", 0f);
        setUniform1f(shader, "FunnelBottomY", 64.0f);
        setUniform1f(shader, "VortexStrength", vortexStrength);

        renderDomeMesh(poseStack, MAX_CLOUD_RADIUS);

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        // Underbelly glow
        if (vortexStrength > 0.1f && progress > 0.15f) {
            RenderSystem.enableBlend();
            // Additive blending means the glow only brightens what lies behind it. The default
            // blend function is restored at the end of this block.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            poseStack.pushPose();
            // Glow sits slightly below the cloud base
            poseStack.translate(0, -4.0f, 0);
            // 380 × 0.85 gives a glow radius of 323.
            float glowRadius = MAX_CLOUD_RADIUS * 0.85f;
            renderUnderbellyGlow(poseStack, glowRadius,
                    progress * vortexStrength, time * rotSpeed, lightningFlash, purpleTint);
            poseStack.popPose();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
        }

        poseStack.popPose();
    }

    /**
     * Render the dome mesh: an upper curved dome and a lower bowl.
     */
    private void renderDomeMesh(PoseStack poseStack, float maxRadius) {
        Matrix4f matrix = poseStack.last().pose();
        
        // Dome shape: full dome creates volume in both hemispheres
        float meshRadius = maxRadius * DOME_MESH_SCALE;

        // ── Upper Hemisphere (Dome Curve) ──────────────────────────────────────
        for (int ring = 0; ring < DOME_RADIAL; ring++) {
            float t0L = (float)ring / DOME_RADIAL;
            float t1L = (float)(ring + 1) / DOME_RADIAL;

            float r0 = meshRadius * t0L;
            float r1 = meshRadius * t1L;
            
            // Interpolate t along the spherical surface for smooth curvature
            float t0 = Math.min(t0L * DOME_MESH_SCALE, 1.0f);
            float t1 = Math.min(t1L * DOME_MESH_SCALE, 1.0f);
            
            // This equals 55 − 90·t², giving 55 at the centre, 32.5 at t = 0.5 and −35 at the rim.
            float y0 = (CLOUD_THICKNESS * (1.0f - t0 * t0)) - (DOME_EDGE_DROP * t0 * t0); 
            float y1 = (CLOUD_THICKNESS * (1.0f - t1 * t1)) - (DOME_EDGE_DROP * t1 * t1);

            // Each ring is its own draw call, so the two hemispheres together issue 48.
            BufferBuilder buf = Tesselator.getInstance().begin(
                    VertexFormat.Mode.TRIANGLE_STRIP,
                    DefaultVertexFormat.POSITION_COLOR
            );

            // The inclusive bound repeats angle 0 at 2π so each strip closes.
            for (int az = 0; az <= DOME_AZIMUTHAL; az++) {
                float theta = az * TWO_PI / DOME_AZIMUTHAL;
                float cosT = (float)Math.cos(theta);
                float sinT = (float)Math.sin(theta);

                // Red holds t and green holds height over CLOUD_THICKNESS, which is 1 at the top
                // centre and −35/55 ≈ −0.64 at the rim.
                buf.addVertex(matrix, cosT * r1, y1, sinT * r1)
                   .setColor(t1, y1 / CLOUD_THICKNESS, 0.0f, 1.0f);
                buf.addVertex(matrix, cosT * r0, y0, sinT * r0)
                   .setColor(t0, y0 / CLOUD_THICKNESS, 0.0f, 1.0f);
            }

            BufferUploader.drawWithShader(buf.buildOrThrow());
        }
        
        // ── Lower Hemisphere (Bowl Curve) ──────────────────────────────────────
        for (int ring = 0; ring < DOME_RADIAL; ring++) {
            float t0L = (float)ring / DOME_RADIAL;
            float t1L = (float)(ring + 1) / DOME_RADIAL;

            float r0 = meshRadius * t0L;
            float r1 = meshRadius * t1L;
            
            float t0 = Math.min(t0L * DOME_MESH_SCALE, 1.0f);
            float t1 = Math.min(t1L * DOME_MESH_SCALE, 1.0f);
            
            // Lower bowl curves DOWNWARD from the cloud base to the dome's edge drop
            // At t = 1 the bowl meets the dome's rim at y = −DOME_EDGE_DROP.
            float y0 = -DOME_EDGE_DROP * t0 * t0; 
            float y1 = -DOME_EDGE_DROP * t1 * t1;

            BufferBuilder buf = Tesselator.getInstance().begin(
                    VertexFormat.Mode.TRIANGLE_STRIP,
                    DefaultVertexFormat.POSITION_COLOR
            );

            for (int az = 0; az <= DOME_AZIMUTHAL; az++) {
                float theta = az * TWO_PI / DOME_AZIMUTHAL;
                float cosT = (float)Math.cos(theta);
                float sinT = (float)Math.sin(theta);

                // Reverse vertex order (inner first, then outer) for the lower bowl
                buf.addVertex(matrix, cosT * r0, y0, sinT * r0)
                   .setColor(t0, y0 / CLOUD_THICKNESS, 0.0f, 1.0f);
                buf.addVertex(matrix, cosT * r1, y1, sinT * r1)
                   .setColor(t1, y1 / CLOUD_THICKNESS, 0.0f, 1.0f);
            }

            BufferUploader.drawWithShader(buf.buildOrThrow());
        }
    }

    /**
     * Additive rotating ring glow under the dome's center.
     */
    private void renderUnderbellyGlow(PoseStack poseStack, float radius, float vortexStrength,
                                       float rotation, float lightningFlash, float purpleTint) {
        Matrix4f matrix = poseStack.last().pose();
        // Many radial divisions for a smooth, wide gradient
        int segments = 48, radialDiv = 14;

        for (int ring = 0; ring < radialDiv; ring++) {
            // The first ring has inner radius 0, so it fills the centre as a disc.
            float innerR = ring == 0 ? 0 : radius * ring / radialDiv;
            float outerR = radius * (ring + 1) / radialDiv;

            float t = (float) ring / radialDiv;
            // Linear falloff toward the edge
            float baseAlpha = (1.0f - t) * 0.08f * vortexStrength;
            float lightningBoost = lightningFlash * (1.0f - t) * 0.2f;
            float alpha = baseAlpha + lightningBoost;

            // Rings too faint to matter issue no draw call.
            if (alpha < 0.003f) continue;

            BufferBuilder buf = Tesselator.getInstance().begin(
                    VertexFormat.Mode.TRIANGLE_STRIP,
                    DefaultVertexFormat.POSITION_COLOR
            );
            // Inner rings turn faster, with a multiplier of 2.5 at the centre falling to about
            // 1.11 on the outermost ring.
            float ringRot = rotation * (1.0f + (1.0f - t) * 1.5f);
            for (int i = 0; i <= segments; i++) {
                float angle = i * TWO_PI / segments;
                float cx = (float) Math.cos(angle + ringRot) * outerR;
                float cz = (float) Math.sin(angle + ringRot) * outerR;
                float ix = (float) Math.cos(angle + ringRot) * innerR;
                float iz = (float) Math.sin(angle + ringRot) * innerR;

                // Greyish-white light mixed with purple tint, brightened by lightning
                float r = (0.25f + purpleTint * 0.05f) + lightningFlash * 0.55f;
                float g = (0.25f - purpleTint * 0.13f) + lightningFlash * 0.45f;
                float b = (0.25f + purpleTint * 0.15f) + lightningFlash * 0.55f;

                // Outer edge at 0.4 alpha, inner edge brighter at 0.8 alpha
                buf.addVertex(matrix, cx, 0, cz).setColor(r, g, b, alpha * 0.4f);
                // The inner edge gets extra red and blue and twice the outer edge's alpha.
                buf.addVertex(matrix, ix, 0, iz).setColor(r * 1.3f, g, b * 1.2f, alpha * 0.8f);
            }
            BufferUploader.drawWithShader(buf.buildOrThrow());
        }
    }

    // ═══ Shader uniform helpers ════════════════════════════════════════════════

    private static void setUniform1f(ShaderInstance shader, String name, float v) {
        Uniform u = shader.getUniform(name);
        if (u != null) u.set(v);
    }

    private static void setUniform3f(ShaderInstance shader, String name, float x, float y, float z) {
        Uniform u = shader.getUniform(name);
        if (u != null) u.set(x, y, z);
    }
}
