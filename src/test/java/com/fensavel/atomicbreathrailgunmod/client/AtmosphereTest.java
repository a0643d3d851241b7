/*
 * Feeds the client the payloads a device run would send, with no device in the world, and checks
 * the sky and camera effects step by step. It covers the countdown fog and shake, the beam's FOV
 * punch and sustain sound, the 80-tick beam fade after the spent state, and the clouds winding
 * down. It ends with a new countdown interrupting that wind-down, then a payload starting a fade
 * that advances with real time.
 */
package com.fensavel.atomicbreathrailgunmod.client;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.send;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.HostWorld;
import com.fensavel.atomicbreathrailgunmod.client.event.AtmosphereHandler;
import com.fensavel.atomicbreathrailgunmod.client.sound.FadeableSoundInstance;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;

class AtmosphereTest {
    private static final BlockPos DEVICE = new BlockPos(10, -54, 10);

    @Test
    void countdownStormBeamSpentAndIdleFades() throws Exception {
        HostWorld.start();
        ticks(1);
        // The clear-sky fog colour and the default far plane of 192 are the baseline for the
        // comparisons below.
        float clearRed = MC.fogRed, clearGreen = MC.fogGreen;
        assertEquals(192.0f, MC.fogFar);

        // 600 of 1200 ticks remaining gives a progress of 0.5.
        send(new CountdownSyncPayload(DEVICE, 600, 1, 1200));
        // The frame reads the fog before the level stages advance the countdown, so one frame lags.
        ticks(2);
        assertTrue(AtmosphereHandler.isActive());
        assertEquals(0.5f, AtmosphereHandler.getCountdownProgress(), 0.02f);
        // For the purple shift, green must fall by a larger ratio than red.
        assertTrue(MC.fogRed < clearRed && MC.fogGreen / clearGreen < MC.fogRed / clearRed, "darker and more purple");
        assertTrue(MC.fogFar < 192.0f && MC.fogNear < 144.0f, "fog planes pulled in");
        assertNotEquals(MC.player.getYRot(), MC.cameraYaw, "camera shakes");

        send(new BeamFirePayload(DEVICE, 150, 2));
        ticks(2);
        assertTrue(AtmosphereHandler.isBeamActive());
        // The FOV is above its base of 70 right after firing and back at exactly 70 forty ticks
        // later.
        assertTrue(MC.fov > 70.0, "FOV punch");
        ticks(40);
        assertEquals(70.0, MC.fov);
        FadeableSoundInstance sustain = (FadeableSoundInstance) MC.getSoundManager().heard.stream()
                .filter(s -> s instanceof FadeableSoundInstance).findFirst().orElseThrow();
        assertTrue(MC.getSoundManager().isActive(sustain));

        send(new CountdownSyncPayload(DEVICE, 0, 4, 1200));
        // 79 ticks after the spent state the beam still shows; the 80th tick ends it.
        ticks(79);
        assertTrue(AtmosphereHandler.isBeamActive(), "the beam fades over 80 ticks");
        assertFalse(MC.getSoundManager().isActive(sustain), "the sustain faded out and stopped");
        ticks(1);
        assertFalse(AtmosphereHandler.isBeamActive());
        assertTrue(AtmosphereHandler.isFadingOut(), "then the clouds spin down");

        send(new CountdownSyncPayload(DEVICE, 300, 1, 1200));
        ticks(1);
        assertFalse(AtmosphereHandler.isFadingOut(), "a new countdown takes over");
        float progress = AtmosphereHandler.getCountdownProgress();
        // A payload with all 1200 ticks remaining and this state starts the fade-out.
        send(new CountdownSyncPayload(DEVICE, 1200, 0, 1200));
        ticks(1);
        assertTrue(AtmosphereHandler.isFadingOut());
        // Only one tick runs after the sleep, so the lower progress comes from elapsed real time.
        Thread.sleep(300);
        ticks(1);
        assertTrue(AtmosphereHandler.getCountdownProgress() < progress);
    }
}
