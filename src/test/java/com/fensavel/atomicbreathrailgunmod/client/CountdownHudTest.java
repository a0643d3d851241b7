/*
 * Checks the countdown HUD by sending countdown and beam payloads through HostWorld.send and
 * reading the text and fill calls of the last GUI frame in MC.lastGui. The single test walks the
 * stages in order: nothing is drawn before any payload, then a half-full danger bar and no flash
 * at 30 seconds, then a red full-screen flash inside the last 10 seconds, then a white-out with a
 * banner once the beam payload arrives.
 */
package com.fensavel.atomicbreathrailgunmod.client;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.send;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.HostWorld;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;

class CountdownHudTest {
    private static final BlockPos DEVICE = new BlockPos(10, -54, 10);

    private static boolean texts(String text) {
        return MC.lastGui.texts.stream().anyMatch(t -> t.text().equals(text));
    }

    /** A fill over the whole 480 x 270 screen in the given colour, alpha aside. */
    private static boolean fullScreen(int rgb) {
        // Alpha is masked off for the colour match but must still be above zero, so a fully
        // transparent fill of that colour does not count.
        return MC.lastGui.fills.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == 480 && f.y2() == 270
                && (f.color() & 0xFFFFFF) == rgb && (f.color() >>> 24) > 0);
    }

    @Test
    void countdownHudTimerBarHeartbeatAndBeamWhiteOut() throws Exception {
        HostWorld.start();
        ticks(1);
        assertTrue(MC.lastGui.texts.isEmpty() && MC.lastGui.fills.isEmpty(), "nothing drawn before a countdown");

        // 600 ticks at 20 per second is the 0:30 expected below, and 600 of 1200 is why the bar
        // should be about half full.
        send(new CountdownSyncPayload(DEVICE, 600, 1, 1200));
        ticks(2);
        assertTrue(texts("WARNING - ATOMIC BREATH COUNTDOWN"));
        assertTrue(texts("0:30"));
        // The bar is found by its geometry, a 4-pixel strip at y 70 to 74 that starts at x 140,
        // with any 0x80000000 fill of that shape skipped.
        GuiGraphics.Fill bar = MC.lastGui.fills.stream().filter(f -> f.y1() == 70 && f.y2() == 74 && f.x1() == 140 && f.x2() > 140 && f.color() != 0x80000000)
                .findFirst().orElseThrow();
        assertTrue(bar.x2() > 230 && bar.x2() < 250, "danger bar half full");
        assertFalse(fullScreen(0xFF0000), "no heartbeat at 30 s");

        // 181 ticks is 9.05 seconds, shown as 0:09, which is inside the last 10 seconds where the
        // flash is expected.
        send(new CountdownSyncPayload(DEVICE, 181, 1, 1200));
        ticks(1);
        assertTrue(texts("0:09"));
        assertTrue(fullScreen(0xFF0000), "heartbeat flash in the last 10 s");

        send(new BeamFirePayload(DEVICE, 150, 2));
        ticks(1);
        assertTrue(fullScreen(0xFFFFFF), "white-out");
        assertTrue(texts("\u00A7l\u00A7cATOMIC BREATH INITIATED"));
    }
}
