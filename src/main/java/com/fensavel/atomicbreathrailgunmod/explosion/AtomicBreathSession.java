package com.fensavel.atomicbreathrailgunmod.explosion;

import com.fensavel.atomicbreathrailgunmod.Fensavel;
import com.fensavel.atomicbreathrailgunmod.init.ModSounds;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Manages a single Atomic Breath session: countdown → charging → beam fire → cleanup.
 * Each session is independent and uses the server chunk ticket system to keep
 * its area loaded for the entire duration.
 */
public class AtomicBreathSession {

    /**
     * Radius in blocks, shared by the session chunk disk, the rip controller (which caps it at
     * 150), the beam payload and the explosion.
     */
    public static final int EXPLOSION_RADIUS = 250;

    public enum State {
        /**
         * The id, not the ordinal, is what clients receive in CountdownSyncPayload.
         */
        COUNTDOWN(1), CHARGING(2), FIRING(3), DONE(4);
        public final int id;
        State(int id) { this.id = id; }
    }

    private final ServerLevel level;
    private final BlockPos center;
    private final int totalCountdownTicks;
    private final int colorMode; // 0, 1 or 2, chosen by countdown length
    private State state = State.COUNTDOWN;
    private int ticksRemaining;
    private int firingTicks = 0;
    private BlockRipController blockRipController;
    private final int blockRipStartTick; // Remaining-tick threshold at which block ripping begins
    private boolean earthRumblePlaying = false;
    private final ChunkLoadHelper sessionChunkHelper;

    public AtomicBreathSession(ServerLevel level, BlockPos center, int countdownTicks) {
        this.level = level;
        this.center = center;
        this.totalCountdownTicks = countdownTicks;
        // Example thresholds: 1200 ticks gives max(1100, 800) = 1100, so ripping starts after 100
        // ticks; 200 ticks gives max(100, 133) = 133, so it starts after 67 ticks.
        this.ticksRemaining = countdownTicks;

        // Block ripping starts after 100 ticks or one third of the countdown, whichever comes first
        this.blockRipStartTick = Math.max(countdownTicks - 100, countdownTicks * 2 / 3);

        // Determine color mode based on countdown length
        // up to 200 ticks = 0, up to 600 ticks = 1, longer = 2
        if (countdownTicks <= 200) {
            this.colorMode = 0; // Fast
        } else if (countdownTicks <= 600) {
            this.colorMode = 1; // Medium
        } else {
            this.colorMode = 2; // Long
        }
        Fensavel.LOGGER.info("Atomic Breath session started at {} ({}s countdown, color mode {})",
                center, countdownTicks / 20, colorMode);

        // Force-load chunks in a disk so the area stays loaded for the whole session
        this.sessionChunkHelper = new ChunkLoadHelper(level, center, ChunkLoadHelper.SESSION_TICKET_CONTROLLER);
        sessionChunkHelper.loadChunksDisk(EXPLOSION_RADIUS);
        Fensavel.LOGGER.info("Session force-loaded chunks in {}‑block radius", EXPLOSION_RADIUS);

        // Start ambient sound
        playSound(ModSounds.COUNTDOWN_AMBIENCE.get(), SoundSource.AMBIENT, 3.0f, 1.0f);

        // Sync initial state to clients
        syncToClients();
    }

    /**
     * Advance the session by one tick. Returns true when the session is complete.
     */
    public boolean tick() {
        if (state == State.DONE) return true;

        if (state == State.COUNTDOWN) {
            // Decremented before any check, so a countdown of N ticks first sees N - 1 here.
            ticksRemaining--;

            // Countdown tick sound - increases in volume and pitch as the timer gets shorter
            if (ticksRemaining % 20 == 0 && ticksRemaining > 0) {
                // Pass from 0.0 (start) to 1.0 (end)
                float progressInPhase = 1.0f - ((float) ticksRemaining / totalCountdownTicks);

                // Volume: starts at 0.5, ends at 3.0
                float tickVolume = 0.5f + (progressInPhase * 2.5f);

                // Pitch: starts at 0.8 (lower), ends at 1.4 (higher pitch/tempo)
                float tickPitch = 0.8f + (progressInPhase * 0.6f);

                // Progress uses the full countdown, so at 1180 of 1200 ticks left the volume is
                // about 0.54 and the pitch about 0.81.
                playSound(ModSounds.COUNTDOWN_TICK.get(), SoundSource.BLOCKS, tickVolume, tickPitch);

                // Broadcast warning at 60, 30, 15 and 10 seconds and during the final five seconds
                int secondsLeft = ticksRemaining / 20;
                // Reached only on whole seconds. Announcing 60 needs 1200 ticks left after the
                // decrement, so only countdowns longer than 1200 ticks show it. COUNTDOWN ends at
                // 100 ticks (5 seconds), so 5 is the only final-second warning sent from here.
                if (secondsLeft == 60 || secondsLeft == 30 || secondsLeft == 15 ||
                    secondsLeft == 10 || (secondsLeft <= 5 && secondsLeft > 0)) {
                    broadcastWarning(secondsLeft);

                    // Warning beep is louder in the final five seconds
                    float warnVolume = (secondsLeft <= 5) ? 5.0f : 3.0f;
                    playSound(ModSounds.COUNTDOWN_WARNING.get(), SoundSource.BLOCKS, warnVolume, 1.0f);
                }

                // Sync to clients every second
                syncToClients();
            }

            // Re-play ambient every 280 ticks
            if (ticksRemaining % 280 == 0 && ticksRemaining > 100) {
                // Fires at multiples of 280 above 100, for example 1120, 840, 560 and 280 for a
                // 1200-tick countdown.
                float progressInPhase = 1.0f - ((float) ticksRemaining / totalCountdownTicks);

                // Ambience gets louder and slightly higher pitch as the countdown progresses
                float ambienceVolume = 2.0f + (progressInPhase * 4.0f);
                float ambiencePitch = 0.9f + (progressInPhase * 0.3f);

                playSound(ModSounds.COUNTDOWN_AMBIENCE.get(), SoundSource.AMBIENT, ambienceVolume, ambiencePitch);
            }

            // Block ripping phase
            if (ticksRemaining <= blockRipStartTick) {
                // Created lazily on the first tick at or below the threshold. It lives until
                // CHARGING begins or fire() runs.
                if (blockRipController == null) {
                    blockRipController = new BlockRipController(level, center, EXPLOSION_RADIUS);
                }
                // Calculate progress through ripping phase
                float progressInPhase = 1.0f - ((float) ticksRemaining / blockRipStartTick);
                blockRipController.tick(progressInPhase);

                // Play earth rumble sound with increasing intensity
                if (!earthRumblePlaying || ticksRemaining % 220 == 0) {
                    // The first ripping tick always starts the rumble. After that it replays
                    // whenever the remaining ticks are a multiple of 220.
                    earthRumblePlaying = true;
                    float rumbleVolume = 2.0f + (progressInPhase * 4.0f); // 2.0 to 6.0
                    float rumblePitch = 0.8f + (progressInPhase * 0.4f); // 0.8 to 1.2
                    playSound(ModSounds.EARTH_RUMBLE.get(), SoundSource.AMBIENT, rumbleVolume, rumblePitch);
                }
            }

            // Triggers on the same tick that the 5-second warning plays. Countdowns of 100 ticks
            // or less switch here on their first tick and never rip blocks.
            if (ticksRemaining <= 100) {
                state = State.CHARGING;

                // Cleanup block rip controller
                if (blockRipController != null) {
                    blockRipController.cleanup();
                    blockRipController = null;
                }

                // Start beam charge sound
                playSound(ModSounds.BEAM_CHARGE.get(), SoundSource.BLOCKS, 8.0f, 1.0f);

                // Sync state change to clients
                syncToClients();
            }

            // Reachable only when the countdown started at one tick or less. The session then goes
            // straight to FIRING in the same tick, with no charge phase.
            if (ticksRemaining <= 0) {
                fire();
            }

        } else if (state == State.CHARGING) {
            // Charging counts 100 ticks down to 0. It is shorter when the countdown itself was
            // under 100 ticks.
            ticksRemaining--;

            // Play charging tick sound every 20 ticks (1 sec)
            if (ticksRemaining % 20 == 0) {
                // Sync charging countdown to clients
                syncToClients();

                // Calculate charge progress (0.0 to 1.0)
                float chargeProgress = 1.0f - ((float) ticksRemaining / 100.0f);

                // Pitch increases slightly as it charges up (1.2 to 1.7)
                float pitch = 1.2f + (chargeProgress * 0.5f);

                // Volume stays loud
                float volume = 3.0f;

                // chargeProgress assumes charging began at 100 ticks, so a shorter charge starts
                // part-way up the pitch range.
                playSound(ModSounds.COUNTDOWN_TICK.get(), SoundSource.BLOCKS, volume, pitch);
            }

            if (ticksRemaining <= 0) {
                fire();
            }

        } else if (state == State.FIRING) {
            // The first FIRING tick sees firingTicks == 1, because fire() resets it to 0.
            firingTicks++;

            // The session ends once the explosion task has been fully processed
            boolean explosionFinished = !AtomicExplosionManager.hasActiveExplosions();
            // The check is global. With several sessions firing, each waits until every queued
            // explosion has finished, not only its own.
            if (explosionFinished) {
                state = State.DONE;

                // Play cooldown sound
                playSound(ModSounds.BEAM_COOLDOWN.get(), SoundSource.BLOCKS, 3.0f, 1.0f);

                syncToClients();
                Fensavel.LOGGER.info("Explosion complete, beam ending after {} ticks", firingTicks);
                return true;
            }

            // Sync firing state to clients every 2 seconds
            if (firingTicks % 40 == 0) {
                syncToClients();
            }

            // Play beam sustain sound at the start of firing and every 220 ticks
            if (firingTicks == 1 || (firingTicks % 220 == 0)) {
                // firingTicks == 1 plays the sustain on the first FIRING tick. The modulo alone
                // would first fire at tick 220.
                playSound(ModSounds.BEAM_SUSTAIN.get(), SoundSource.AMBIENT, 6.0f, 1.0f);
            }

            // Periodic lightning cracks around the beam area
            if (firingTicks % 80 == 0 || (firingTicks > 20 && level.random.nextFloat() < 0.008f)) {
                // Every 80 ticks, plus about a 0.8% chance per tick once the first second has
                // passed.
                playSound(ModSounds.LIGHTNING_CRACK.get(), SoundSource.WEATHER, 4.0f,
                        0.7f + level.random.nextFloat() * 0.6f);
            }

            // Periodic deep explosions rumbling
            if (firingTicks % 100 == 0) {
                playSound(SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS,
                        3.0f, 0.4f + level.random.nextFloat() * 0.3f);
            }
        }

        return state == State.DONE;
    }

    private void fire() {
        state = State.FIRING;
        firingTicks = 0;
        // Reset so syncs report 0 even when fire() was reached with a negative count.
        ticksRemaining = 0;

        // Sync firing state to clients
        syncToClients();

        // Send beam fire packet to all nearby clients
        PacketDistributor.sendToPlayersNear(level, null,
                center.getX(), center.getY(), center.getZ(), 1000.0,
                new BeamFirePayload(center, EXPLOSION_RADIUS, colorMode));

        // Play beam fire sound (loud)
        playSound(ModSounds.BEAM_FIRE.get(), SoundSource.BLOCKS, 10.0f, 1.0f);

        // Loud explosion boom
        playSound(ModSounds.EXPLOSION_BOOM.get(), SoundSource.BLOCKS, 8.0f, 1.0f);

        // Vanilla explosion for extra impact
        playSound(SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 6.0f, 0.5f);

        // Dragon breath
        playSound(SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.BLOCKS, 4.0f, 0.5f);

        // Broadcast launch message
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class,
                new AABB(center).inflate(1000));
        for (ServerPlayer player : players) {
            // true shows the text in the action bar. Warnings use false and go to chat.
            player.displayClientMessage(Component.literal("§c§lATOMIC BREATH INITIATED"), true);
        }

        // Start the explosion processing
        AtomicExplosionManager.startExplosion(level, center, EXPLOSION_RADIUS);

        // Ensure block rip controller is cleaned up
        if (blockRipController != null) {
            // Needed when fire() comes straight from COUNTDOWN while a rip controller still
            // exists.
            blockRipController.cleanup();
            blockRipController = null;
        }
    }

    private void playSound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // A null player sends the sound to everyone nearby. Volumes above 1 widen how far it is
        // heard.
        level.playSound(null, center, sound, source, volume, pitch);
    }

    private void syncToClients() {
        // Also sent once per second during countdown and charging, and every 40 ticks while
        // firing, so clients can resync.
        PacketDistributor.sendToPlayersNear(level, null,
                center.getX(), center.getY(), center.getZ(), 1000.0,
                new CountdownSyncPayload(center, ticksRemaining, state.id, totalCountdownTicks));
    }

    private void broadcastWarning(int secondsLeft) {
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class,
                new AABB(center).inflate(1000));
        Component msg = Component.literal(
                "§e§l[WARNING] Atomic Breath in " + secondsLeft + " seconds!");
        for (ServerPlayer player : players) {
            player.displayClientMessage(msg, false);
        }
    }

    /**
     * Called by the manager once tick() returns true. It is safe to repeat because the controller
     * is nulled and the chunk set is cleared.
     */
    public void cleanup() {
        // Clean up any remaining floating blocks
        if (blockRipController != null) {
            blockRipController.cleanup();
            blockRipController = null;
        }

        // Release the long-lived chunk ticket — chunks are now free to unload
        sessionChunkHelper.unloadAll();
        // Chunk tickets are released last, after the floating-block cleanup that still reads the
        // area.
        Fensavel.LOGGER.info("Session released forced chunks");
    }
}
