package com.fensavel.atomicbreathrailgunmod.client.event;

import com.fensavel.atomicbreathrailgunmod.block.AtomicBreathDeviceBlockEntity;
import com.fensavel.atomicbreathrailgunmod.client.renderer.AtomicBeamRenderer;
import com.fensavel.atomicbreathrailgunmod.client.renderer.ExplosionShockwaveRenderer;
import com.fensavel.atomicbreathrailgunmod.client.renderer.LightningRenderer;
import com.fensavel.atomicbreathrailgunmod.client.renderer.VortexCloudRenderer;
import com.fensavel.atomicbreathrailgunmod.client.sound.FadeableSoundInstance;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;
import com.fensavel.atomicbreathrailgunmod.init.ModSounds;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.BlockRipPayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;
import com.fensavel.atomicbreathrailgunmod.network.ExplosionVisualPayload;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Manages client-side atmosphere: countdown darkening/fog, screen shake,
 * purple color grading, and beam flash — all driven by server payloads.
 *
 * Has a 12-second fade-out that gradually diminishes visual/audio intensity
 * when the countdown is stopped or the beam ends.
 */
@EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class AtmosphereHandler {

    private static boolean active = false;
    @Nullable private static BlockPos devicePos = null;
    private static int ticksRemaining = 0;
    private static int deviceState = 0;

    // Interpolated visual progress: computed once per frame from a client-side timer,
    // and corrected gently by server sync.
    private static float countdownProgress = 0f;
    private static long countdownStartTimeMs = 0;
    private static long countdownDurationMs = 60000;
    private static boolean countdownTimerRunning = false;
    private static int totalCountdownTicks = 1200;

    // Beam state
    private static boolean beamActive = false;
    private static int beamTicks = 0;
    private static long lastBeamGameTime = -1; // game tick in which beamTicks last advanced
    private static int beamRadius = 0; // Will be set from beamFire packet
    private static int beamColorMode = 2;

    // Beam fade state
    @Nullable private static BlockPos beamPos = null;
    private static boolean beamFading = false;
    private static int beamFadeStartTick = 0;
    private static final int BEAM_FADE_TICKS = 80;

    // Keeps the storm clouds at full strength while the beam runs
    private static boolean beamCloudsActive = false;

    // Fade-out state
    private static boolean fadingOut = false;
    private static long fadeStartTime = 0;
    private static float fadeStartProgress = 0;
    private static float fadeStartShake = 0;
    private static float fadeStartPurple = 0;
    private static final long FADE_DURATION_MS = 12_000; // 12 seconds

    // Screen shake & purple tint
    private static float shakeIntensity = 0f;
    private static float purpleTint = 0f;
    private static final float PURPLE_START_PROGRESS = 0.33f;

    private static final Random random = new Random();

    // Named constants for commonly used literal values
    private static final float TWO_PI = (float) (Math.PI * 2);

    // Client-side sound timer for tick scheduling
    private static int clientSoundTimer = 0;
    // Countdown sync tracking
    private static int lastSyncedSecondsLeft = -1;

    // Countdown ambience looping
    private static int countdownAmbienceTimer = 0;

    // Active sustain sound instance — stored for fade control
    @Nullable private static FadeableSoundInstance currentSustain = null;

    // --- Cloud renderers ---
    private static final VortexCloudRenderer cloudRenderer = new VortexCloudRenderer();
    private static final LightningRenderer lightningRenderer = new LightningRenderer();
    private static final AtomicBeamRenderer beamRenderer = new AtomicBeamRenderer();

    // --- Explosion shockwave renderer ---
    private static final ExplosionShockwaveRenderer shockwaveRenderer = new ExplosionShockwaveRenderer();

    // Pause-aware timer: paused time is subtracted from elapsed time so the countdown freezes
    private static long totalPausedMs = 0L;
    private static long pauseStartMs = 0L;
    private static boolean wasPaused = false;

    public static void handleCountdownSync(CountdownSyncPayload payload) {
        int newState = payload.state();
        boolean wasActive = active || fadingOut;

        // If was active (visuals showing) and server sends IDLE, start fade-out
        // instead of instant reset — gradually dissipate all visual/audio state
        if (wasActive && newState == AtomicBreathDeviceBlockEntity.DeviceState.IDLE.id) {
            startFadeOut();
            return;
        }

        // For SPENT state: clear any pending countdown fade, then trigger the beam fade-out
        // if the beam is still playing, or startCloudFade() if there's no beam.
        if (newState == AtomicBreathDeviceBlockEntity.DeviceState.SPENT.id) {
            // SPENT and FIRING return before the fields below are copied, so these payloads never
            // change devicePos, ticksRemaining or deviceState.
            fadingOut = false;
            if (beamActive && !beamFading) {
                beamFading = true;
                beamFadeStartTick = beamTicks;
                // Fade out sustain audio + play cooldown cue simultaneously
                if (currentSustain != null) currentSustain.fadeOut();
                playLocalSound(ModSounds.BEAM_COOLDOWN.get(), SoundSource.BLOCKS, 2.5f, 1.0f);
            } else if (!beamActive) {
                // No beam visual — hand off to fade-based 12s cloud spin-down
                startCloudFade();
            }
            return;
        }

        // FIRING: clear any leftover fade-out and keep the current visual state
        if (newState == AtomicBreathDeviceBlockEntity.DeviceState.FIRING.id) {
            fadingOut = false;
            return;
        }

        int prevState = deviceState;
        devicePos = payload.devicePos();
        ticksRemaining = payload.ticksRemaining();
        deviceState = newState;
        // A non-positive total falls back to 1200 ticks, which keeps the division below from being
        // by zero. 1200 × 50 ms gives the same 60000 ms as the field default.
        totalCountdownTicks = payload.totalTicks() > 0 ? payload.totalTicks() : 1200;

        // Countdown APPEARS for COUNTDOWN and CHARGING states
        active = (newState == AtomicBreathDeviceBlockEntity.DeviceState.COUNTDOWN.id
               || newState == AtomicBreathDeviceBlockEntity.DeviceState.CHARGING.id);

        countdownDurationMs = totalCountdownTicks * 50L;
        // The client timer runs on pause-aware wall-clock time. We gently correct
        // the start time so progress matches the server without large jumps.
        float serverProgress = 1f - ((float) ticksRemaining / totalCountdownTicks);
        long now = gameTimeMs();
        long serverElapsedMs = (long) (serverProgress * countdownDurationMs);
        if (!countdownTimerRunning) {
            // The first sync after the timer stops seeds the start time directly. handleBeamFire,
            // startFadeOut and fullReset clear countdownTimerRunning so that the next countdown
            // snaps instead of lerping from a stale start.
            countdownStartTimeMs = now - serverElapsedMs;
            countdownTimerRunning = true;
        } else {
            // Lerp the start time 20% toward the server value to avoid visible jumps
            long idealStartTime = now - serverElapsedMs;
            long drift = idealStartTime - countdownStartTimeMs;
            // Integer division moves the start time one fifth of the drift per sync. A 1000 ms
            // drift shifts it by 200 ms, and a drift under 5 ms in either direction truncates to
            // no change.
            countdownStartTimeMs += drift / 5;
        }

        // If we were fading and server re-synced, snap back to server state
        if (active && fadingOut) fadingOut = false;

        // Shake and purple tint follow the server's progress
        shakeIntensity = serverProgress * 2f;
        // Purple ramps linearly from 0 to 1 after the first third of the countdown
        if (serverProgress > PURPLE_START_PROGRESS) {
            // Example: progress 0.665 gives (0.665 − 0.33) / 0.67 = 0.5.
            purpleTint = (serverProgress - PURPLE_START_PROGRESS) / (1f - PURPLE_START_PROGRESS);
        } else {
            purpleTint = 0f;
        }

        // Countdown audio cues while in COUNTDOWN
        if (newState == AtomicBreathDeviceBlockEntity.DeviceState.COUNTDOWN.id && ticksRemaining > 0) {
            // Integer division floors, so 119 remaining ticks count as 5 seconds. The last 19
            // ticks give 0, which still plays a tick but never a warning.
            int secondsLeft = ticksRemaining / 20;
            // Sounds play only when the whole second changes, so several syncs within one second
            // produce one cue. fullReset sets the marker back to -1 so the first second of a new
            // countdown always sounds.
            if (secondsLeft != lastSyncedSecondsLeft) {
                // Tick SFX — volume and pitch scale with urgency
                float tickVolume = 0.5f + (countdownProgress * 2.5f);    // 0.5 → 3.0 over countdown
                float tickPitch = 0.8f + (countdownProgress * 0.6f);     // 0.8 → 1.4
                playLocalSound(ModSounds.COUNTDOWN_TICK.get(), SoundSource.BLOCKS, tickVolume, tickPitch);

                // Warning SFX at key milestones
                if (secondsLeft == 60 || secondsLeft == 30 || secondsLeft == 15
                        || secondsLeft == 10 || (secondsLeft <= 5 && secondsLeft > 0)) {
                    float warnVolume = secondsLeft <= 5 ? 5.0f : 3.0f;
                    playLocalSound(ModSounds.COUNTDOWN_WARNING.get(), SoundSource.BLOCKS, warnVolume, 1.0f);
                }
                lastSyncedSecondsLeft = secondsLeft;
            }

            // Ambient wind loop, driven by a counter of countdown syncs
            countdownAmbienceTimer++;
            // Play on the first sync, then on every 14th
            if (countdownAmbienceTimer == 1 || (countdownAmbienceTimer % 14) == 0) {
                // Wind loop — volume and pitch escalate over countdown
                float windVolume = 2.0f + (countdownProgress * 4.0f);  // 2 → 6
                float windPitch = 0.9f + (countdownProgress * 0.3f);   // 0.9 → 1.2
                playLocalSound(ModSounds.COUNTDOWN_AMBIENCE.get(), SoundSource.AMBIENT, windVolume, windPitch);
            }
            // Earth rumble — starts at ~67% and escalates
            if (countdownProgress > 0.67f && (countdownAmbienceTimer % 11) == 0) {
                float rumbleVolume = 2.0f + (countdownProgress * 4.0f);
                playLocalSound(ModSounds.EARTH_RUMBLE.get(), SoundSource.AMBIENT, rumbleVolume, 0.8f + (countdownProgress * 0.4f));
            }
        }

        // Beam charge SFX on CHARGING transition
        if (newState == AtomicBreathDeviceBlockEntity.DeviceState.CHARGING.id
                && prevState != AtomicBreathDeviceBlockEntity.DeviceState.CHARGING.id) {
            playLocalSound(ModSounds.BEAM_CHARGE.get(), SoundSource.BLOCKS, 6.0f, 1.0f);
        }
    }

    public static void handleBeamFire(BeamFirePayload payload) {
        // beamCloudsActive stops onRenderLevel from recomputing countdownProgress, so the snap to
        // 1 below holds for the whole beam.
        beamCloudsActive = true; // Keep storm clouds at full strength during the beam
        fadingOut = false; // Clear old countdown fade so clouds stay tied to beamCloudsActive

        // Snap countdown progress to full
        countdownProgress = 1f;
        countdownTimerRunning = false; // Stop client timer to prevent further increment

        // Reset client sound timer for beam sustain scheduling
        clientSoundTimer = 0;

        beamActive = true;
        beamTicks = 0;
        beamPos = payload.devicePos();
        beamRadius = payload.radius();
        beamColorMode = payload.colorMode();

        // Screen shake at max for beam fire
        shakeIntensity = 10f;

        // Beam fire SFX
        playLocalSound(ModSounds.BEAM_FIRE.get(), SoundSource.BLOCKS, 8.0f, 1.0f);
        // Also play explosion boom for dramatic impact
        playLocalSound(ModSounds.EXPLOSION_BOOM.get(), SoundSource.BLOCKS, 7.0f, 1.0f);
        // Vanilla explosion layer for added physicality
        playLocalSound(SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 5.0f, 0.5f);
    }

    public static void handleBlockRip(BlockRipPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        for (BlockPos pos : payload.rippedPositions()) {
            for (int i = 0; i < 8; i++) {
                mc.level.addParticle(ModParticles.VORTEX_DUST.get(),
                        pos.getX() + 0.5 + random.nextGaussian() * 0.4,
                        pos.getY() + 0.5,
                        pos.getZ() + 0.5 + random.nextGaussian() * 0.4,
                        random.nextGaussian() * 0.02,
                        0.1 + random.nextFloat() * 0.1,
                        random.nextGaussian() * 0.02);
            }
        }
    }

    /**
     * Handles the explosion shockwave visual/audio: starts the shockwave renderer on the
     * first payload and updates its current ring.
     */
    public static void handleExplosionVisual(ExplosionVisualPayload payload) {
        // On first payload, start the shockwave renderer
        if (!shockwaveRenderer.isActive()) {
            // Only the payload that arrives while the renderer is inactive starts it and plays the
            // boom. Later payloads only advance the ring.
            shockwaveRenderer.startExplosion(payload.center(), payload.radius());
            // Play explosion boom SFX
            playLocalSound(ModSounds.EXPLOSION_BOOM.get(), SoundSource.BLOCKS, 6.0f, 0.8f);
        }
        shockwaveRenderer.updateRing(payload.currentRing());
    }

    // ─── Render Event Handlers ─────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Detect pause transitions and accumulate paused time so countdown freezes
        boolean isPaused = Minecraft.getInstance().isPaused();
        // A pause span is added to totalPausedMs only when it ends, so gameTimeMs keeps running
        // during the pause. The fade and countdown updates are gated on !isPaused for that reason.
        if (isPaused && !wasPaused) {
            pauseStartMs = System.currentTimeMillis();
            wasPaused = true;
        }
        if (!isPaused && wasPaused) {
            totalPausedMs += System.currentTimeMillis() - pauseStartMs;
            wasPaused = false;
        }

        // Tick the fade-out progress (pause-aware)
        if (fadingOut && !isPaused) tickFade();

        // Advance client-side countdown progress timer — smooth interpolation, stops on pause
        if (active && countdownTimerRunning && !beamCloudsActive && !fadingOut && !isPaused) {
            long elapsed = gameTimeMs() - countdownStartTimeMs;
            countdownProgress = Math.min(1.0f, Math.max(0f, (float) elapsed / countdownDurationMs));
        }

        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // ── Unified count-system clouds & lightning ──
        // Both countdown and beam use the same rendering pipeline — intensity differs by progress.
        // Lightning starts at 5% and scales up; clouds are always present and densify.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            renderVolumeClouds(event, pt);

            boolean stormActive = (active || beamActive || fadingOut || beamCloudsActive);
            // Lightning and charge arcs need devicePos, which only countdown syncs set. A beam
            // without a prior countdown sync renders no lightning here.
            if (stormActive && devicePos != null) {
                // Full progress while beam clouds are active, otherwise countdown progress
                float cloudProgress = beamCloudsActive ? 1.0f : countdownProgress;

                if (cloudProgress > 0.05f) {
                    lightningRenderer.render(event.getPoseStack(), event.getCamera(), pt, devicePos, cloudProgress);
                    int newBolts = lightningRenderer.consumeNewBolts();
                    if (newBolts > 0) {
                        playLocalSound(ModSounds.LIGHTNING_CRACK.get(), SoundSource.WEATHER,
                                2.0f + cloudProgress * 3.0f, 0.7f + random.nextFloat() * 0.6f);
                    }
                    spawnChargingArcs(); // ENERGY_ARC particles from device — guarded by CHARGING state inside
                    spawnBeamSurfaceParticles(); // Embers along the beam — beam-phase only
                }
            }

            // Beam rendering — client-side sustain SFX with timer scheduling
            if (beamActive && beamPos != null) {
                if (!isPaused) {
                    // beamTicks advances once per game tick, however many frames are drawn, so
                    // BEAM_FADE_TICKS, the shake switch, the ember delay and the FOV punch are
                    // tick counts. clientSoundTimer counts frames; it only marks the first one.
                    long gameTime = Minecraft.getInstance().level.getGameTime();
                    if (gameTime != lastBeamGameTime) {
                        lastBeamGameTime = gameTime;
                        beamTicks++; // only advance timer when not paused
                    }
                    clientSoundTimer++;
                }

                // Start the sustain sound on the first beam frame
                if (!beamFading && clientSoundTimer == 1) {
                    // Stop previous sound before playing new one to prevent overlapping loops
                    if (currentSustain != null) {
                        Minecraft.getInstance().getSoundManager().stop(currentSustain);
                    }
                    currentSustain = new FadeableSoundInstance(
                            ModSounds.BEAM_SUSTAIN.get(), SoundSource.AMBIENT,
                            4.0f, 1.0f, 2.0f);
                    Minecraft.getInstance().getSoundManager().play(currentSustain);
                }

                // ── Beam fade progress (needed for render, calculated before periodic effects) ──
                float fadeProgress = 0f;
                if (beamFading) {
                    // Example: 40 ticks after fading began gives 40 / 80 = 0.5.
                    fadeProgress = Math.min(1f, (float)(beamTicks - beamFadeStartTick) / BEAM_FADE_TICKS);
                    if (fadeProgress >= 1f) {
                        // Clearing beamActive here skips the beam render on this same frame.
                        // Resetting beamTicks to 0 also keeps the shake block below from running
                        // again.
                        beamActive = false;
                        beamFading = false;
                        beamTicks = 0;
                        clientSoundTimer = 0;
                        // The sustain was already told to fade on SPENT. It is stopped and
                        // released only by fullReset when the cloud fade ends.
                        startCloudFade(); // 12s cinematic cloud spin-down
                    }
                }

                // ── Render the beam while it is still active ──
                if (beamActive) {
                    beamRenderer.render(event.getPoseStack(), event.getCamera(), pt, beamPos, beamTicks, beamRadius, beamColorMode, fadeProgress);
                }

                // ── Sustained beam screen shake: 3.0 from tick 60 until beam end ──
                if (beamTicks > 60) {
                    if (!beamFading) {
                        shakeIntensity = 3f;
                    } else {
                        // This is recomputed from fadeProgress each frame rather than decayed step
                        // by step, so shake reaches 0 exactly when the fade completes.
                        shakeIntensity = 3f * (1f - fadeProgress); // recalculate each frame, no accumulation
                    }
                }
            }

            // ── Explosion shockwave rendering ──
            if (shockwaveRenderer.isActive()) {
                shockwaveRenderer.render(event.getPoseStack(), event.getCamera(), pt);
            }
        }
    }

    /**
     * Renders the volume clouds. During a storm they center on the device position;
     * otherwise they fall back to the camera with calm settings.
     */
    private static void renderVolumeClouds(RenderLevelStageEvent event, float pt) {
        float camX = (float) event.getCamera().getPosition().x;
        float camZ = (float) event.getCamera().getPosition().z;

        float vortexStrength = 0f;
        float rotationSpeed = 0f;
        float purple = 0f;
        float density = 0.45f;
        float lightningIntensity = 0f;
        float originX, originZ;

        // Compute cloud origin and storm parameters
        if ((active || beamCloudsActive || fadingOut) && devicePos != null) {
            // Beam clouds override progress and purple to 1. A fade decays countdownProgress and
            // purpleTint through tickFade, which shrinks the storm smoothly.
            float progress = beamCloudsActive ? 1.0f : countdownProgress;
            purple = beamCloudsActive ? 1.0f : purpleTint;
            // Smoothstep ramp: smoothstep(t) = t*t*(3-2*t), reaching full strength at ~55% progress
            float smoothProgress = Math.min(progress * 1.8f, 1.0f);
            float eased = smoothProgress * smoothProgress * (3f - 2f * smoothProgress); // smoothstep
            if (beamCloudsActive) eased = 1.0f;
            vortexStrength = eased;
            // Density runs from 0.45 to 1.0 and rotation from 0.03 to 1.53 as progress goes from 0
            // to 1.
            density = 0.45f + progress * 0.55f;
            // Rotation speed ramps quadratically with progress
            rotationSpeed = 0.03f + progress * progress * 1.5f;

            lightningIntensity = lightningRenderer.getCurrentFlashIntensity();
            originX = devicePos.getX() + 0.5f;
            originZ = devicePos.getZ() + 0.5f;
        } else {
            // Outside a storm the clouds follow the camera with the calm defaults set above.
            originX = camX;
            originZ = camZ;
        }

        cloudRenderer.render(event.getPoseStack(), event.getCamera(), pt, originX, originZ, density, lightningIntensity, purple, vortexStrength, rotationSpeed);
    }

    // ─── Fog & Camera Effects ──────────────────────────────────────────────

    /**
     * Darkens the fog color with storm progress and shifts it toward purple as the purple tint grows.
     */
    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!active && !beamActive && !fadingOut && !beamCloudsActive) return;
        float darken;

        // During the beam: full darken, easing off as the beam fades
        if (beamActive) {
            float fadeProg = 0f;
            if (beamFading) fadeProg = Math.min(1f, (float)(beamTicks - beamFadeStartTick) / BEAM_FADE_TICKS);
            // Fog colour darkens up to 0.70 during the beam and up to 0.80 at the end of the
            // countdown. The fog distance handler uses 0.7 for both.
            darken = 0.70f * (1f - fadeProg);
        } else if (beamCloudsActive) {
            darken = 0.70f;
        } else {
            // Smooth ramp: darken proportionally to countdown progress
            darken = countdownProgress * 0.80f;
        }
        // A live beam forces full purple. Beam clouds alone use purpleTint, which startCloudFade
        // sets to 1 when it was near zero.
        float effectivePurple = beamActive ? 1f : purpleTint;
        // Purple keeps more red and blue and removes more green
        float r = 1f - darken * (0.70f - effectivePurple * 0.10f);
        float g = 1f - darken * (0.70f + effectivePurple * 0.30f);
        float b = 1f - darken * (0.60f - effectivePurple * 0.10f);
        event.setRed(event.getRed() * r);
        event.setGreen(event.getGreen() * g);
        event.setBlue(event.getBlue() * b);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!active && !beamActive && !fadingOut && !beamCloudsActive) return;
        float darken;
        if (beamActive) {
            float fadeProg = 0f;
            if (beamFading) fadeProg = Math.min(1f, (float)(beamTicks - beamFadeStartTick) / BEAM_FADE_TICKS);
            darken = 0.7f * (1f - fadeProg);
        } else if (beamCloudsActive) {
            darken = 0.7f;
        } else {
            // Smooth ramp tied to countdown progress
            darken = countdownProgress * 0.7f;
        }
        // Below 0.01 the event is left untouched, so vanilla fog distances apply.
        if (darken > 0.01f) {
            // Pull in the fog planes to create a closer fog wall as darkness increases
            float nearPull = event.getNearPlaneDistance() * (1f - darken * 0.5f);
            float farPull  = event.getFarPlaneDistance() * (1f - darken * 0.7f);
            event.setNearPlaneDistance(nearPull);
            event.setFarPlaneDistance(farPull);
            // Changes to the fog planes only take effect when the RenderFog event is canceled.
            // Example: darken 0.7 with a far plane of 192 gives 192 × (1 − 0.49) ≈ 98 blocks.
            event.setCanceled(true);
        }
    }

    /**
     * Smooth time-based screen shake using sine waves + noise.
     * Camera pitch, yaw, and roll all oscillate smoothly with intensity-scaled amplitude.
     */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shakeIntensity <= 0f) return;

        double time = gameTimeMs() / 1000.0; // pause-aware time in seconds

        // Smooth rumble: layered sine waves at different frequencies
        float rumbleFreq = 2.0f; // Hz — slow, heavy feeling
        // Yaw, pitch and roll use 2, 2.6 and 1.4 Hz so the axes drift in and out of phase. At
        // intensity 10 the yaw rumble amplitude is 3 and the jitter standard deviation is 3.
        float rumbleYaw = (float) Math.sin(time * rumbleFreq * Math.PI * 2) * shakeIntensity * 0.3f;
        float rumblePitch = (float) Math.cos(time * rumbleFreq * Math.PI * 2 * 1.3) * shakeIntensity * 0.2f;
        float rumbleRoll = (float) Math.sin(time * rumbleFreq * Math.PI * 2 * 0.7 + 1.5) * shakeIntensity * 0.1f;

        // Gaussian noise for organic unpredictability
        float jitterYaw = (float) (random.nextGaussian() * shakeIntensity * 0.3);
        float jitterPitch = (float) (random.nextGaussian() * shakeIntensity * 0.3);
        float jitterRoll = (float) (random.nextGaussian() * shakeIntensity * 0.15);

        // Sum: rumble provides base motion, jitter adds organic variation
        event.setYaw(event.getYaw() + rumbleYaw + jitterYaw);
        event.setPitch(event.getPitch() + rumblePitch + jitterPitch);
        event.setRoll(event.getRoll() + rumbleRoll + jitterRoll);
    }

    /**
     * Beam field-of-view punch during the first 20 beam ticks.
     */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!beamActive) return;
        // Only punch during the first 20 beam ticks
        if (beamTicks >= 20) return;
        // Sine pulse: widens then returns to normal
        float punch = (float) Math.sin((beamTicks / 20.0f) * Math.PI) * 15f;
        event.setFOV(event.getFOV() + punch);
    }

    // ─── Particle Helpers ──────────────────────────────────────────────────

    /** Spawn ENERGY_ARC particles near the device during charging — visual only. */
    private static void spawnChargingArcs() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || devicePos == null) return;
        // Guard: only spawn arcs during the charging state
        if (deviceState != AtomicBreathDeviceBlockEntity.DeviceState.CHARGING.id) return;
        // On average this gives 1.2 arcs per frame. It is reached only while the storm is drawn
        // above 5% progress.
        if (random.nextFloat() < 0.4f) { // 40% chance per frame
            for (int i = 0; i < 3; i++) {
                double px = devicePos.getX() + 0.5 + random.nextGaussian() * 1.5;
                double py = devicePos.getY() + 0.5 + random.nextGaussian() * 1.0;
                double pz = devicePos.getZ() + 0.5 + random.nextGaussian() * 1.5;
                mc.level.addParticle(ModParticles.ENERGY_ARC.get(), px, py, pz, 0, 0, 0);
            }
        }
    }

    /** Spawn beam surface effects — embers along the beam column. */
    private static void spawnBeamSurfaceParticles() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !beamActive || beamPos == null) return;
        // Embers only after the first 30 beam ticks and until the beam starts fading
        if (beamTicks >= 30 && !beamFading) {
            for (int i = 0; i < 5; i++) {
                float angle = random.nextFloat() * TWO_PI;
                // The ring radius is fixed at 4 blocks and does not follow beamRadius.
                float beamR = 4.0f;
                double px = beamPos.getX() + 0.5 + Math.cos(angle) * beamR;
                double pz = beamPos.getZ() + 0.5 + Math.sin(angle) * beamR;
                // Height is spread uniformly from the beam's y up to 320.
                double py = beamPos.getY() + random.nextFloat() * (320 - beamPos.getY());
                // Use BEAM_EMBER for suspended ash/embers in the air
                mc.level.addParticle(ModParticles.BEAM_EMBER.get(),
                        px, py, pz,
                        Math.cos(angle) * 0.15, 0.05, Math.sin(angle) * 0.15);
            }
        }
    }

    /** Plays a client-side sound at the player's position. */
    private static void playLocalSound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                sound, source, volume, pitch, false);
    }

    // ─── Fade-Out Logic ──────────────────────────────────────────────────

    private static void startFadeOut() {
        active = false;
        beamCloudsActive = false;
        fadingOut = true;
        countdownTimerRunning = false;
        fadeStartTime = gameTimeMs();
        fadeStartProgress = countdownProgress;
        fadeStartShake = shakeIntensity;
        fadeStartPurple = purpleTint;

    }

    /** Smoothly spins down the storm clouds over 12s after beam ends. */
    private static void startCloudFade() {
        active = false;
        beamCloudsActive = false;
        fadingOut = true;
        fadeStartTime = gameTimeMs();
        // Start from full density (1.0) if progress is near zero; fade to 0 over 12s
        // to smoothly dissolve the storm.
        fadeStartProgress = countdownProgress > 0.01f ? countdownProgress : 1.0f;
        fadeStartShake = shakeIntensity;
        fadeStartPurple = purpleTint > 0.01f ? purpleTint : 1.0f;
    }

    private static void tickFade() {
        if (!fadingOut) return;

        long elapsed = gameTimeMs() - fadeStartTime;
        // Example: 6000 ms into the fade gives fadeT 0.5, which halves progress, shake and purple.
        float fadeT = Math.min(1.0f, (float) elapsed / FADE_DURATION_MS);

        // Linear decay toward zero
        countdownProgress = fadeStartProgress * (1.0f - fadeT);
        shakeIntensity = fadeStartShake * (1.0f - fadeT);
        purpleTint = fadeStartPurple * (1.0f - fadeT);

        if (fadeT >= 1.0f) {
            fadingOut = false;
            beamCloudsActive = false;
            // fullReset leaves beam and shockwave state alone. Only reset() clears those.
            fullReset();
        }
    }

    /**
     * This reports the fade as active, so callers keep drawing until tickFade calls fullReset.
     */
    public static boolean isActive() { return active || fadingOut || beamCloudsActive; }
    public static int getTicksRemaining() { return ticksRemaining; }
    public static float getCountdownProgress() { return countdownProgress; }
    public static boolean isBeamActive() { return beamActive; }
    public static int getBeamTicks() { return beamTicks; }
    public static boolean isFadingOut() { return fadingOut; }
    public static int getDeviceState() { return deviceState; }
    public static int getBeamColorMode() { return beamColorMode; }
    public static int getTotalCountdownTicks() { return totalCountdownTicks; }

    // Pause-aware time — System.currentTimeMillis minus paused time
    private static long gameTimeMs() {
        return System.currentTimeMillis() - totalPausedMs;
    }

    private static void fullReset() {
        active = false;
        fadingOut = false;
        beamCloudsActive = false;
        devicePos = null;
        ticksRemaining = 0;
        deviceState = 0;
        countdownProgress = 0f;
        countdownTimerRunning = false;
        purpleTint = 0f;
        shakeIntensity = 0f;
        totalCountdownTicks = 1200;
        clientSoundTimer = 0;
        lastSyncedSecondsLeft = -1;
        countdownAmbienceTimer = 0;
        if (currentSustain != null) {
            Minecraft.getInstance().getSoundManager().stop(currentSustain);
            currentSustain = null;
        }
        // Reset pause tracking
        totalPausedMs = 0L;
        wasPaused = false;
    }

    /** Leaving a world clears its storm, beam and shockwave, so none shows in the next world. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    public static void reset() {
        fullReset();
        // Hard reset: also clear beam effect state
        beamActive = false;
        beamFading = false;
        beamFadeStartTick = 0;
        beamTicks = 0;
        shockwaveRenderer.reset();
    }
}
