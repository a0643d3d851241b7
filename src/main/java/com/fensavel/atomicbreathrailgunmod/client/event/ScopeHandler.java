/*
 * Gives players holding FensaVelItem in either hand a toggled zoom scope. A key mapping (default
 * R) is registered on the mod bus. Each local player tick toggles scopeActive on a press and eases
 * the shared currentZoom toward 1 or 0. The FOV event blends the view toward 15 by currentZoom,
 * and a top GUI layer draws darkened edges, a crosshair, the zoom percentage and the distance to
 * TargetingHandler's targeted block.
 */
package com.fensavel.atomicbreathrailgunmod.client.event;

import com.fensavel.atomicbreathrailgunmod.item.FensaVelItem;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ScopeHandler {

    private static final float ZOOM_FOV = 15.0f;
    /**
     * Fraction of the remaining gap to the target that is closed each tick.
     */
    private static final float ZOOM_SPEED = 0.15f;

    private static KeyMapping scopeKey;
    private static boolean scopeActive = false;
    private static float currentZoom = 0.0f;

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        scopeKey = new KeyMapping(
                "key.fensavel.scope",
                GLFW.GLFW_KEY_R,
                "key.categories.fensavel"
        );
        event.register(scopeKey);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("fensavel", "scope_overlay"),
                ScopeHandler::renderScopeOverlay
        );
    }

    public static boolean isScopeActive() {
        // Needs both the toggle and zoom above 0.01, so it turns false as soon as the scope is
        // toggled off, even while the view is still zooming out.
        return scopeActive && currentZoom > 0.01f;
    }

    public static float getCurrentZoom() {
        return currentZoom;
    }

    /**
     * Tick and FOV events arrive on the game bus, unlike the registration events above on the mod
     * bus.
     */
    @EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class GameEvents {

        @SubscribeEvent
        public static void onPlayerTick(PlayerTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // Skips ticks for any player other than the local one, so the zoom steps once per
            // local tick.
            if (mc.player == null || mc.player != event.getEntity()) return;

            boolean holding = mc.player.getMainHandItem().getItem() instanceof FensaVelItem ||
                              mc.player.getOffhandItem().getItem() instanceof FensaVelItem;

            if (!holding) {
                // Letting go of the item turns the scope off, so picking it up again starts
                // unzoomed.
                scopeActive = false;
            }

            // Toggle with the scope key
            if (scopeKey != null && scopeKey.consumeClick() && holding) {
                // consumeClick runs before holding is checked, so presses made while not holding
                // are still drained and cannot toggle the scope later; the null check covers ticks
                // before key registration.
                scopeActive = !scopeActive;
            }

            // Smooth zoom interpolation
            float target = (scopeActive && holding) ? 1.0f : 0.0f;
            // Exponential ease: from 0 toward 1 the zoom reads 0.15, 0.2775 and about 0.386 over
            // three ticks.
            currentZoom += (target - currentZoom) * ZOOM_SPEED;

            // Snapping ends the endless approach, so the zoom settles at exactly 0 or 1.
            if (currentZoom < 0.005f) currentZoom = 0.0f;
            if (currentZoom > 0.995f) currentZoom = 1.0f;
        }

        @SubscribeEvent
        public static void onComputeFov(ViewportEvent.ComputeFov event) {
            if (currentZoom > 0.01f) {
                double baseFov = event.getFOV();
                // Linear blend from the normal FOV to 15: at base 70 and zoom 0.5 the FOV is 42.5.
                double zoomedFov = baseFov + (ZOOM_FOV - baseFov) * currentZoom;
                event.setFOV(zoomedFov);
            }
        }
    }

    private static void renderScopeOverlay(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Hidden below zoom 0.05, a higher threshold than the FOV change uses.
        if (currentZoom < 0.05f) return;

        Minecraft mc = Minecraft.getInstance();
        int w = guiGraphics.guiWidth();
        int h = guiGraphics.guiHeight();
        int cx = w / 2;
        int cy = h / 2;

        // The overlay reaches full strength at two-thirds zoom with alpha capped at 180; zoom 0.4
        // gives 108.
        float alpha = Math.min(currentZoom * 1.5f, 1.0f);
        int alphaInt = (int)(alpha * 180);
        int vignetteColor = alphaInt << 24;

        // Scope vignette - darker edges
        int vignetteSize = Math.min(w, h) / 3;
        // Top
        guiGraphics.fill(0, 0, w, vignetteSize / 2, vignetteColor);
        // Bottom
        guiGraphics.fill(0, h - vignetteSize / 2, w, h, vignetteColor);
        // Left
        guiGraphics.fill(0, 0, vignetteSize / 2, h, vignetteColor);
        // Right
        guiGraphics.fill(w - vignetteSize / 2, 0, w, h, vignetteColor);

        // Crosshair
        int lineColor = (alphaInt << 24) | 0xFF6622;
        int lineThickness = 1;
        // Arms run from 8 to 40 pixels out from the centre and are 2 pixels thick, spanning cy-1
        // to cy+1.
        int gapSize = 8;

        // Horizontal lines
        guiGraphics.fill(cx - 40, cy - lineThickness, cx - gapSize, cy + lineThickness, lineColor);
        guiGraphics.fill(cx + gapSize, cy - lineThickness, cx + 40, cy + lineThickness, lineColor);

        // Vertical lines
        guiGraphics.fill(cx - lineThickness, cy - 40, cx + lineThickness, cy - gapSize, lineColor);
        guiGraphics.fill(cx - lineThickness, cy + gapSize, cx + lineThickness, cy + 40, lineColor);

        // Center dot
        int dotColor = (alphaInt << 24) | 0xFF4400;
        guiGraphics.fill(cx - 1, cy - 1, cx + 2, cy + 2, dotColor);

        // Zoom level indicator
        int zoomPercent = (int)(currentZoom * 100);
        String zoomText = zoomPercent + "% ZOOM";
        int textColor = (alphaInt << 24) | 0xFF6622;
        guiGraphics.drawString(mc.font, zoomText, cx - mc.font.width(zoomText) / 2, h - 30, textColor, false);

        // Distance to target
        if (TargetingHandler.getTargetedBlock() != null && mc.player != null) {
            // Straight-line distance in blocks from the player's block position to the targeted
            // block, drawn just above the zoom text.
            double dist = Math.sqrt(mc.player.blockPosition().distSqr(TargetingHandler.getTargetedBlock()));
            String distText = String.format("%.0fm", dist);
            guiGraphics.drawString(mc.font, distText, cx - mc.font.width(distText) / 2, h - 42, textColor, false);
        }
    }
}
