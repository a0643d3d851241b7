package com.fensavel.atomicbreathrailgunmod.explosion;

import com.fensavel.atomicbreathrailgunmod.Fensavel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Manages multiple concurrent Atomic Breath countdown sessions.
 * Registered on the NeoForge GAME bus for server tick events.
 */
@EventBusSubscriber(modid = "fensavel", bus = EventBusSubscriber.Bus.GAME)
public class AtomicBreathManager {

    /**
     * Plain ArrayList iterated in onServerTick, so startSession must not be called while that loop
     * runs, or the iterator throws ConcurrentModificationException.
     */
    private static final List<AtomicBreathSession> activeSessions = new ArrayList<>();

    public static void startSession(ServerLevel level, BlockPos center) {
        // 1200 ticks is a 60-second countdown at 20 ticks per second.
        activeSessions.add(new AtomicBreathSession(level, center, 1200));
    }

    public static void startSession(ServerLevel level, BlockPos center, int countdownTicks) {
        activeSessions.add(new AtomicBreathSession(level, center, countdownTicks));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (activeSessions.isEmpty()) return;

        Iterator<AtomicBreathSession> it = activeSessions.iterator();
        while (it.hasNext()) {
            AtomicBreathSession session = it.next();
            boolean done = session.tick();
            if (done) {
                // Cleanup runs before removal so the session's chunk tickets and floating blocks
                // are released in the same tick it finishes.
                session.cleanup();
                it.remove();
                Fensavel.LOGGER.info("Atomic Breath session completed");
            }
        }
    }

    /**
     * Sessions are static, so they end with the server: their chunk tickets and floating blocks are
     * released in the world they belong to, and none ticks on into the next world.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        for (AtomicBreathSession session : activeSessions) session.cleanup();
        activeSessions.clear();
    }

    public static boolean hasActiveSessions() {
        return !activeSessions.isEmpty();
    }
}
