package com.fensavel.atomicbreathrailgunmod.explosion;

import com.fensavel.atomicbreathrailgunmod.Fensavel;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Event-bus subscriber that drives the tick-spread explosion processing.
 * Each server tick, it processes one batch of blocks from the active explosion task.
 */
@EventBusSubscriber(modid = "fensavel", bus = EventBusSubscriber.Bus.GAME)
public class AtomicExplosionManager {

    /**
     * Only the head task is processed, so explosions run strictly one after another. A later one
     * waits until the earlier one finishes.
     */
    private static final Queue<ExplosionTask> activeTasks = new ConcurrentLinkedQueue<>();

    /**
     * Start a new atomic explosion.
     */
    public static void startExplosion(ServerLevel level, BlockPos center, int radius) {
        Fensavel.LOGGER.info("Starting atomic explosion at {} with radius {}", center, radius);
        ExplosionTask task = new ExplosionTask(level, center, radius);
        activeTasks.add(task);
    }

    /**
     * Process one batch per server tick to spread load across multiple ticks.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (activeTasks.isEmpty()) return;

        // Process from the front of the queue
        ExplosionTask task = activeTasks.peek();
        // Covers the queue being emptied, for example by cancelAll, between isEmpty and peek.
        if (task == null) return;

        boolean finished = task.processNextBatch();

        if (finished) {
            // cleanup runs before poll, so hasActiveExplosions stays true until cleanup is done.
            // Firing sessions only end after that.
            task.cleanup();
            activeTasks.poll();
            Fensavel.LOGGER.info("Atomic explosion completed");
        }
    }

    /**
     * Cancel the explosions centred on one position, leaving the others running.
     */
    public static void cancel(BlockPos center) {
        activeTasks.removeIf(task -> {
            if (!task.getCenter().equals(center)) return false;
            task.cleanup();
            return true;
        });
    }

    /**
     * Cancel all active explosions when the server stops, so none runs on into the next world.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        cancelAll();
    }

    /**
     * Cancel all active explosions.
     */
    public static void cancelAll() {
        // After this, every session in FIRING sees no active explosions and finishes on its next
        // tick.
        for (ExplosionTask task : activeTasks) {
            task.cleanup();
        }
        activeTasks.clear();
        Fensavel.LOGGER.info("All active explosions cancelled");
    }

    /**
     * @return Whether any explosions are currently in progress.
     */
    public static boolean hasActiveExplosions() {
        return !activeTasks.isEmpty();
    }
}
