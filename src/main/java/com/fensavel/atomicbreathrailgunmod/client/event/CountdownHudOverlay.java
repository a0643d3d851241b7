/*
 * Draws full-screen countdown and beam effects in one client GUI layer placed above all others,
 * reading AtmosphereHandler's state each frame. During the countdown it shows a vignette, a
 * pulsing, shaking header, a doubled minutes:seconds timer, a progress bar and a red heartbeat
 * flash in the final ten seconds. During the beam it ties a white-out, orange fades, a colour
 * shift, a vignette and a title to the beam tick count. Both can draw in the same frame, countdown
 * first, and both use renderVignette.
 */
package com.fensavel.atomicbreathrailgunmod.client.event;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class CountdownHudOverlay {

    private static final Random random = new Random();

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("fensavel", "countdown_hud"),
                CountdownHudOverlay::renderHud
        );
    }

    private static void renderHud(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        boolean isActive = AtmosphereHandler.isActive();
        boolean isBeam = AtmosphereHandler.isBeamActive();

        if (!isActive && !isBeam) return;

        Minecraft mc = Minecraft.getInstance();
        int w = guiGraphics.guiWidth();
        int h = guiGraphics.guiHeight();

        if (isActive) {
            int ticksLeft = AtmosphereHandler.getTicksRemaining();
            // At 20 ticks per second with truncating division, 1234 ticks left shows as 61 s, i.e.
            // 1:01.
            int totalSeconds = ticksLeft / 20;
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            float progress = AtmosphereHandler.getCountdownProgress();

            // Darkening vignette overlay
            renderVignette(guiGraphics, w, h, progress);

            // Pulsing text alpha
            float textPulse = (float)(Math.sin(System.currentTimeMillis() / 200.0) * 0.3 + 0.7);

            // Warning text shake
            float shakeX = (float)(random.nextGaussian() * progress * 2.0);
            // Shake grows with progress, and vertical shake is a quarter of horizontal; at
            // progress 0 the header stays still.
            float shakeY = (float)(random.nextGaussian() * progress * 0.5);

            // Warning header
            String warning = "WARNING - ATOMIC BREATH COUNTDOWN";
            int warningWidth = mc.font.width(warning);

            // Color transitions: yellow -> red
            int r = 255;
            // Red stays 255 while green falls with progress: progress 0 gives yellow, 0.5 gives
            // green 127 (orange) and 1 gives pure red; blue is never set.
            int g = (int)(255 * (1.0f - progress));
            // textPulse swings between 0.4 and 1.0 roughly every 1.26 s, so the header alpha runs
            // from 102 to 255.
            int warningAlpha = (int)(255 * textPulse);
            int warningColor = (warningAlpha << 24) | (r << 16) | (g << 8);

            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(shakeX, shakeY, 0);
            guiGraphics.drawString(mc.font, warning, (w - warningWidth) / 2, 20, warningColor);
            guiGraphics.pose().popPose();

            // Large countdown timer
            String timeStr = String.format("%d:%02d", minutes, seconds);
            int timerAlpha = 255;
            int timerColor = (timerAlpha << 24) | (r << 16) | (g << 8);
            float timerScale = 2.0f;

            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(w / 2f, 40, 0);
            guiGraphics.pose().scale(timerScale, timerScale, 1f);
            int timerWidth = mc.font.width(timeStr);
            // The width is measured unscaled and drawn from minus half of it after translating to
            // the centre and scaling, which centres the timer at twice its size.
            guiGraphics.drawString(mc.font, timeStr, -timerWidth / 2, 0, timerColor);
            guiGraphics.pose().popPose();

            // Danger level bar
            int barWidth = 200;
            int barH = 4;
            int barX = (w - barWidth) / 2;
            int barY = 70;
            // Dark half-transparent track first, then the filled part over it; progress 0.25 fills
            // 50 of the 200 pixels.
            guiGraphics.fill(barX, barY, barX + barWidth, barY + barH, 0x80000000);
            guiGraphics.fill(barX, barY, barX + (int)(barWidth * progress), barY + barH, timerColor);

            // Heartbeat flash in the last ten seconds
            if (totalSeconds <= 10 && totalSeconds > 0) {
                // Runs only for 1 to 10 whole seconds left, so the last 19 ticks, where
                // totalSeconds is 0, get no flash.
                float rapidPulse = 0;
                // The phase within each second gives two beats: a full sine hump over the first
                // 15% and a weaker 0.6 hump from 25% to 40%.
                float beatProgress = (ticksLeft % 20) / 20.0f;
                if (beatProgress < 0.15f) {
                    rapidPulse = (float) Math.sin(beatProgress / 0.15f * Math.PI);
                } else if (beatProgress > 0.25f && beatProgress < 0.4f) {
                    rapidPulse = (float) Math.sin((beatProgress - 0.25f) / 0.15f * Math.PI) * 0.6f;
                }

                // Urgency lifts peak alpha from 50 at ten seconds toward 140 at one second.
                // Example: 101 ticks left gives 5 s, phase 0.05, pulse sin(π/3)≈0.866, urgency
                // 0.5, alpha (int)(0.866×100)=86.
                float urgency = 1.0f - (totalSeconds / 10.0f);
                int flashAlpha = (int)(rapidPulse * (50 + urgency * 100));
                if (flashAlpha > 0) {
                    guiGraphics.fill(0, 0, w, h, (flashAlpha << 24) | 0xFF0000);
                }
            }
        }

        if (isBeam) {
            // Beam ticks drive a timeline: solid white below 5, a white-to-orange fade below 20,
            // an orange flash fading out below 50, with the shift, vignette and title on their own
            // windows.
            int bt = AtmosphereHandler.getBeamTicks();

            // Full white-out effect (ticks 0-5)
            if (bt < 5) {
                guiGraphics.fill(0, 0, w, h, 0xFFFFFFFF);
            } else if (bt < 20) {
                // Fade from white to orange/red
                float t = (bt - 5) / 15.0f;
                // Alpha and each colour channel drop at different rates; at tick 12 (t≈0.467)
                // alpha is 189, green 183 and blue 147.
                int a = (int)(220 * (1.0f - t * 0.3f));
                int r = 255;
                int g = (int)(255 * (1.0f - t * 0.6f));
                int b = (int)(255 * (1.0f - t * 0.9f));
                guiGraphics.fill(0, 0, w, h, (a << 24) | (r << 16) | (g << 8) | b);
            } else if (bt < 50) {
                // Orange/red flash
                float t = (bt - 20) / 30.0f;
                int a = (int)(150 * (1.0f - t));
                if (a > 0) {
                    guiGraphics.fill(0, 0, w, h, (a << 24) | 0xFF6600);
                }
            }

            // Chromatic aberration effect simulation (color shift)
            if (bt < 10) {
                // A red band shifted left and a blue band shifted right overlay the screen; at
                // tick 0 they are offset 4 pixels with alpha 50, both shrinking toward zero by
                // tick 10.
                float caIntensity = (1.0f - bt / 10.0f) * 4;
                int caAlpha = (int)(50 * (1.0f - bt / 10.0f));
                if (caAlpha > 0) {
                    // Red channel shift
                    guiGraphics.fill((int)(-caIntensity), 0, w - (int)caIntensity, h, (caAlpha << 24) | 0xFF0000);
                    // Blue channel shift
                    guiGraphics.fill((int)caIntensity, 0, w + (int)caIntensity, h, (caAlpha << 24) | 0x0000FF);
                }
            }

            // Edge vignette darkening
            if (bt < 80) {
                // Strength is 0.3 plus a fading 0.6: 0.9 at tick 0, 0.6 at tick 40 and just above
                // 0.3 at tick 79.
                float vignetteIntensity = 0.6f * Math.max(0, 1.0f - bt / 80.0f);
                renderVignette(guiGraphics, w, h, vignetteIntensity + 0.3f);
            }

            // "ATOMIC BREATH INITIATED" big title
            if (bt < 60) {
                String title = "\u00A7l\u00A7cATOMIC BREATH INITIATED";
                int titleWidth = mc.font.width(title);

                guiGraphics.pose().pushPose();

                float titleShake = bt < 20 ? (float)(random.nextGaussian() * 2.0) : 0;
                guiGraphics.pose().translate(w / 2f + titleShake, h / 2f - 20, 0);
                guiGraphics.pose().scale(3f, 3f, 1f);

                // Full opacity until tick 40, then 13 less per tick: tick 59 gives 8, so the title
                // has nearly faded when its window ends at 60.
                int titleAlpha = bt < 40 ? 255 : Math.max(0, 255 - (bt - 40) * 13);
                int titleColor = (titleAlpha << 24) | 0xFF4444;
                guiGraphics.drawString(mc.font, title, -titleWidth / 2, 0, titleColor);

                guiGraphics.pose().popPose();
            }
        }
    }

    /**
     * Darkens all four edges with one-pixel strips whose alpha falls linearly from the edge
     * inward; corners are covered twice and come out darker.
     */
    private static void renderVignette(GuiGraphics guiGraphics, int w, int h, float intensity) {
        if (intensity < 0.01f) return;

        int maxAlpha = (int)(intensity * 200);
        // Example: intensity 0.9 gives maxAlpha 180, and a 427x240 screen gives edgeSize 80, so
        // the strip 40 pixels in has alpha 90.
        int edgeSize = Math.min(w, h) / 3;

        // Top
        for (int y = 0; y < edgeSize; y++) {
            int a = (int)(maxAlpha * (1.0f - (float)y / edgeSize));
            if (a > 0) {
                guiGraphics.fill(0, y, w, y + 1, a << 24);
            }
        }
        // Bottom
        for (int y = 0; y < edgeSize; y++) {
            int a = (int)(maxAlpha * (1.0f - (float)y / edgeSize));
            if (a > 0) {
                guiGraphics.fill(0, h - y - 1, w, h - y, a << 24);
            }
        }
        // Left
        for (int x = 0; x < edgeSize; x++) {
            // Side strips are 70% as dark as the top and bottom ones.
            int a = (int)(maxAlpha * (1.0f - (float)x / edgeSize) * 0.7f);
            if (a > 0) {
                guiGraphics.fill(x, 0, x + 1, h, a << 24);
            }
        }
        // Right
        for (int x = 0; x < edgeSize; x++) {
            int a = (int)(maxAlpha * (1.0f - (float)x / edgeSize) * 0.7f);
            if (a > 0) {
                guiGraphics.fill(w - x - 1, 0, w - x, h, a << 24);
            }
        }
    }
}
