package com.fensavel.atomicbreathrailgunmod.explosion;

import com.fensavel.atomicbreathrailgunmod.Fensavel;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * Keeps chunks loaded around the explosion target using the server chunk ticket system.
 * <p>
 * Uses two distinct ticket controllers:
 * <ul>
 *   <li>{@link #TICKET_CONTROLLER} — explosion phase (BlockPos-owned, expanding/unloading ring)</li>
 *   <li>{@link #SESSION_TICKET_CONTROLLER} — session phase (long-lived, force-loads whole area)</li>
 * </ul>
 */
@EventBusSubscriber(modid = "fensavel", bus = EventBusSubscriber.Bus.MOD)
public class ChunkLoadHelper {

    /** Ticket type for the explosion phase — position-based, expanding/unloading. */
    public static final TicketController TICKET_CONTROLLER = new TicketController(
            ResourceLocation.fromNamespaceAndPath("fensavel", "explosion"));

    /** Ticket type for the session phase — force-loads the entire zone for the session duration. */
    public static final TicketController SESSION_TICKET_CONTROLLER = new TicketController(
            ResourceLocation.fromNamespaceAndPath("fensavel", "session"));

    /**
     * Registered on the MOD bus. Both controllers must be registered before any forceChunk call
     * uses them.
     */
    @SubscribeEvent
    public static void onRegisterTicketControllers(RegisterTicketControllersEvent event) {
        event.register(TICKET_CONTROLLER);
        event.register(SESSION_TICKET_CONTROLLER);
        Fensavel.LOGGER.info("Registered chunk ticket controllers (explosion + session)");
    }

    private final ServerLevel level;
    private final BlockPos center;
    private final TicketController controller;

    /** Packed chunk x/z keys that are currently force-loaded by this helper. */
    private final Set<Long> forcedChunks = new HashSet<>();

    public ChunkLoadHelper(ServerLevel level, BlockPos center) {
        // Defaults to the explosion controller. Tickets from different controllers are independent
        // even when they share the same center.
        this(level, center, TICKET_CONTROLLER);
    }

    public ChunkLoadHelper(ServerLevel level, BlockPos center, TicketController controller) {
        this.level = level;
        this.center = center;
        this.controller = controller;
    }

    /**
     * Load a ring of chunks at the given block radius from the center.
     * Already-forced chunks are skipped.
     */
    public void loadChunksAtRadius(int blockRadius) {
        // Example: a 250-block radius gives a 16-chunk radius and an inner radius of 14, so only
        // chunks 14 to 16 chunks out are forced.
        int chunkRadius = (blockRadius / 16) + 1;
        int innerChunkRadius = Math.max(0, chunkRadius - 2);
        int centerChunkX = SectionPos.blockToSectionCoord(center.getX());
        int centerChunkZ = SectionPos.blockToSectionCoord(center.getZ());

        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                int distSq = cx * cx + cz * cz;
                if (distSq <= chunkRadius * chunkRadius && distSq >= innerChunkRadius * innerChunkRadius) {
                    int chunkX = centerChunkX + cx;
                    int chunkZ = centerChunkZ + cz;
                    long key = chunkKey(chunkX, chunkZ);
                    // The set keeps one ticket per chunk, so repeated calls with growing radii do
                    // not force a chunk twice.
                    if (!forcedChunks.contains(key)) {
                        // The center is the ticket owner. Removal must pass the same controller,
                        // owner and ticking flag, as unloadChunksBehindRadius and unloadAll do.
                        controller.forceChunk(level, center, chunkX, chunkZ, true, false);
                        forcedChunks.add(key);
                    }
                }
            }
        }
    }

    /**
     * Load all chunks within a filled circular disk at the given block radius.
     * Used by the Session to keep the entire affected zone force‑loaded for the
     * full duration (countdown + beam fire + cleanup).
     */
    public void loadChunksDisk(int blockRadius) {
        // A 250-block radius gives a 16-chunk disk, which is roughly 800 chunks forced for the
        // whole session.
        int chunkRadius = (blockRadius / 16) + 1;
        int centerChunkX = SectionPos.blockToSectionCoord(center.getX());
        int centerChunkZ = SectionPos.blockToSectionCoord(center.getZ());

        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                if (cx * cx + cz * cz <= chunkRadius * chunkRadius) {
                    int chunkX = centerChunkX + cx;
                    int chunkZ = centerChunkZ + cz;
                    long key = chunkKey(chunkX, chunkZ);
                    if (!forcedChunks.contains(key)) {
                        controller.forceChunk(level, center, chunkX, chunkZ, true, false);
                        forcedChunks.add(key);
                    }
                }
            }
        }
    }

    /**
     * Unload chunks that are too far behind the expanding explosion radius.
     * Only chunks this helper previously force-loaded are removed.
     */
    public void unloadChunksBehindRadius(int blockRadius) {
        // Example: radius 100 gives 6 - 2 = 4, so chunks under 4 chunks from the center are
        // released. Radii under 32 release nothing.
        int maxChunkDist = (blockRadius / 16) - 2;
        if (maxChunkDist < 0) return;

        int centerChunkX = SectionPos.blockToSectionCoord(center.getX());
        int centerChunkZ = SectionPos.blockToSectionCoord(center.getZ());

        Set<Long> toRemove = new HashSet<>();
        for (long key : forcedChunks) {
            // Reverses chunkKey: the high 32 bits hold x, and the low 32 bits cast back to a
            // signed z.
            int chunkX = (int) (key >> 32);
            int chunkZ = (int) key;
            int cx = chunkX - centerChunkX;
            int cz = chunkZ - centerChunkZ;
            if (cx * cx + cz * cz < maxChunkDist * maxChunkDist) {
                controller.forceChunk(level, center, chunkX, chunkZ, false, false);
                toRemove.add(key);
            }
        }
        // Removed after the loop, because removing from forcedChunks while iterating it would
        // throw.
        forcedChunks.removeAll(toRemove);
    }

    /**
     * Remove ALL chunk tickets held by this helper.
     */
    public void unloadAll() {
        for (long key : forcedChunks) {
            int chunkX = (int) (key >> 32);
            int chunkZ = (int) key;
            controller.forceChunk(level, center, chunkX, chunkZ, false, false);
        }
        forcedChunks.clear();
    }

    private static long chunkKey(int x, int z) {
        // The mask stops a negative z from sign-extending over x. Example: x = -1, z = -1 packs to
        // all ones and unpacks back to -1, -1.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
