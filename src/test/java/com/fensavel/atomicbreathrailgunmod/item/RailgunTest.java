/*
 * Drives the railgun through the server-side session manager. Used on a block, the railgun starts
 * a session that force-loads a large disk of chunks, rips up blocks, counts down with chat
 * warnings and charging sync packets, fires a single beam, clears the target and releases every
 * chunk ticket. The other tests check that the colour mode sent with the beam depends on the
 * countdown length, and that starting a new HostWorld ends the old world's sessions, explosions
 * and storm.
 */
package com.fensavel.atomicbreathrailgunmod.item;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.client.event.AtmosphereHandler;
import com.fensavel.atomicbreathrailgunmod.entity.FloatingBlockEntity;
import com.fensavel.atomicbreathrailgunmod.explosion.AtomicBreathManager;
import com.fensavel.atomicbreathrailgunmod.explosion.AtomicExplosionManager;
import com.fensavel.atomicbreathrailgunmod.init.ModItems;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;

import com.fensavel.atomicbreathrailgunmod.HostWorld;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class RailgunTest {

    private static ServerLevel startHoldingRailgun() throws Exception {
        ServerLevel level = HostWorld.start();
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ATOMIC_BREATH_RAILGUN.get()));
        return level;
    }

    private static void runUntilSessionsEnd() {
        // Ticks while any session is active, capped at 5000 so a session that never ends fails the
        // assertion instead of hanging.
        for (int i = 0; i < 5000 && AtomicBreathManager.hasActiveSessions(); i++) MC.runTick();
        assertFalse(AtomicBreathManager.hasActiveSessions());
    }

    @Test
    void usedOnABlockItStartsASessionThatRunsToItsEnd() throws Exception {
        ServerLevel level = startHoldingRailgun();
        MC.player.lookAt(new Vec3(0.5, 90, 0.5));
        MC.startUseItem();
        // The sky hits no block, so using the railgun starts nothing.
        assertFalse(AtomicBreathManager.hasActiveSessions(), "aimed at the sky");

        BlockPos target = new BlockPos(40, -54, 0);
        level.setBlock(target, Blocks.STONE.defaultBlockState(), 3);
        MC.player.lookAt(Vec3.atCenterOf(target));
        MC.startUseItem();
        assertTrue(AtomicBreathManager.hasActiveSessions());
        // More than 700 forced chunks shows the session loads a wide area, not just the chunks
        // near the target.
        assertTrue(level.forcedChunkCount() > 700, "the session's chunk disk is force-loaded");

        // After 300 ticks some ripped blocks are floating within 300 blocks of the target.
        ticks(300);
        assertFalse(level.getEntitiesOfClass(FloatingBlockEntity.class, new AABB(target).inflate(300)).isEmpty());
        ticks(800);
        List<Integer> states = MC.received.stream().filter(p -> p instanceof CountdownSyncPayload)
                .map(p -> ((CountdownSyncPayload) p).state()).toList();
        assertTrue(states.contains(2), "charging");
        // Each chat message with non-digits stripped must give 30, 15, 10 and 5 in that order, and
        // no other message may reach the player.
        assertEquals(List.of("30", "15", "10", "5"), MC.getServerPlayer().chat.stream().map(m -> m.replaceAll("\\D", "")).toList());

        runUntilSessionsEnd();
        // Exactly one beam is sent, at the target with 250 and colour mode 2, and the target block
        // is gone afterwards.
        assertEquals(List.of(new BeamFirePayload(target, 250, 2)), MC.received.stream().filter(p -> p instanceof BeamFirePayload).toList());
        assertTrue(level.getBlockState(target).isAir());
        assertEquals(0, level.forcedChunkCount(), "every chunk ticket is released");
    }

    @Test
    void shortCountdownsPickTheirColourModes() throws Exception {
        ServerLevel level = startHoldingRailgun();
        // Sessions started directly with countdowns of 200 and 600, 600 blocks apart, must fire in
        // that order with colour modes 0 and 1.
        AtomicBreathManager.startSession(level, new BlockPos(0, -55, 300), 200);
        AtomicBreathManager.startSession(level, new BlockPos(0, -55, -300), 600);
        runUntilSessionsEnd();
        assertEquals(List.of(0, 1), MC.received.stream().filter(p -> p instanceof BeamFirePayload)
                .map(p -> ((BeamFirePayload) p).colorMode()).toList());
    }

    @Test
    void leavingTheWorldEndsItsSessionsAndExplosions() throws Exception {
        ServerLevel level = startHoldingRailgun();
        AtomicBreathManager.startSession(level, new BlockPos(0, -55, 300), 200);
        AtomicExplosionManager.startExplosion(level, new BlockPos(0, -55, -300), 40);
        ticks(1);
        // One tick in, the session's storm is active on the client.
        assertTrue(AtmosphereHandler.isActive());
        // Starting a new world must end the old world's sessions, explosions and storm and free
        // its chunk tickets.
        HostWorld.start();
        assertFalse(AtmosphereHandler.isActive(), "no storm in the new world");
        assertFalse(AtomicBreathManager.hasActiveSessions());
        assertFalse(AtomicExplosionManager.hasActiveExplosions());
        assertEquals(0, level.forcedChunkCount(), "the old world's chunk tickets are released");
    }
}
