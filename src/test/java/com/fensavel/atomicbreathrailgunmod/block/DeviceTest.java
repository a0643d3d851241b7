/*
 * Drives a real device through HostWorld. Each test places it at DEVICE with the player looking at
 * it, right-clicks through startUseItem and advances ticks. It then checks the block entity's
 * state, the payloads the client received, the chat and action bar, and the world. The tick counts
 * trace a 1200-tick countdown: 800 remain after 400 ticks, charging is reached by tick 1100 and
 * firing by tick 1200. The tests cover a full run to the crater, breaking the device
 * mid-countdown, unloading and reloading its chunk, and saving and loading its state.
 */
package com.fensavel.atomicbreathrailgunmod.block;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.block.AtomicBreathDeviceBlockEntity.DeviceState;
import com.fensavel.atomicbreathrailgunmod.client.event.AtmosphereHandler;
import com.fensavel.atomicbreathrailgunmod.entity.FloatingBlockEntity;
import com.fensavel.atomicbreathrailgunmod.explosion.AtomicExplosionManager;
import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;

import com.fensavel.atomicbreathrailgunmod.HostWorld;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class DeviceTest {
    private static final BlockPos DEVICE = new BlockPos(3, -54, 0);

    private static ServerLevel startWithDevice() throws Exception {
        ServerLevel level = HostWorld.start();
        level.setBlock(DEVICE, ModBlocks.ATOMIC_BREATH_DEVICE.get().defaultBlockState(), 3);
        MC.player.lookAt(Vec3.atCenterOf(DEVICE));
        return level;
    }

    /**
     * The state of every CountdownSyncPayload the client received, oldest first.
     */
    private static List<Integer> syncedStates() {
        return MC.received.stream().filter(p -> p instanceof CountdownSyncPayload).map(p -> ((CountdownSyncPayload) p).state()).toList();
    }

    @Test
    void rightClickCountsDownRipsChargesAndFires() throws Exception {
        ServerLevel level = startWithDevice();
        AtomicBreathDeviceBlockEntity device = (AtomicBreathDeviceBlockEntity) level.getBlockEntity(DEVICE);
        MC.startUseItem();
        assertEquals(DeviceState.COUNTDOWN, device.getDeviceState());

        // 400 ticks into a 1200-tick countdown leave 800, so an unchanged count after the second
        // click shows that it was ignored.
        ticks(400);
        MC.startUseItem();
        assertEquals(800, device.getTicksRemaining(), "a second right-click changes nothing");
        ServerPlayer player = MC.getServerPlayer();
        double before = player.position().distanceTo(Vec3.atCenterOf(DEVICE));
        // By tick 460, floating blocks must exist within 200 blocks of the device, and the player
        // must have moved closer to it.
        ticks(60);
        assertFalse(level.getEntitiesOfClass(FloatingBlockEntity.class, new AABB(DEVICE).inflate(200)).isEmpty());
        assertTrue(player.position().distanceTo(Vec3.atCenterOf(DEVICE)) < before, "pulled toward the device");

        // At tick 1100, 100 ticks before firing, the device is charging.
        ticks(640);
        assertEquals(DeviceState.CHARGING, device.getDeviceState());
        assertTrue(syncedStates().contains(DeviceState.CHARGING.id));
        assertTrue(player.chat.stream().allMatch(m -> m.contains("[WARNING] Atomic Breath in")));
        // Stripping every non-digit leaves the number in each warning, in the order sent: 30, 15,
        // 10 and 5.
        assertEquals(List.of("30", "15", "10", "5"), player.chat.stream().map(m -> m.replaceAll("\\D", "")).toList());

        ticks(100);
        // At tick 1200 the device fires, producing exactly one action bar message and one
        // BeamFirePayload for this position.
        assertEquals(List.of("\u00A7c\u00A7lATOMIC BREATH INITIATED"), player.actionBar);
        assertEquals(List.of(new BeamFirePayload(DEVICE, 150, 2)), MC.received.stream().filter(p -> p instanceof BeamFirePayload).toList());
        // The blast's first batch removes the device itself, which ends it SPENT; the explosion it
        // set off runs on to its end and lays the crater floor, and the client's beam fades out.
        assertTrue(level.getBlockState(DEVICE).isAir());
        assertEquals(DeviceState.SPENT.id, (int) syncedStates().getLast());
        ticks(1);
        assertTrue(AtomicExplosionManager.hasActiveExplosions());
        // Capped at 2000 ticks, so an explosion that never ends fails the next assertion instead
        // of hanging the test.
        for (int i = 0; i < 2000 && AtomicExplosionManager.hasActiveExplosions(); i++) MC.runTick();
        assertFalse(AtomicExplosionManager.hasActiveExplosions());
        ticks(80);
        assertFalse(AtmosphereHandler.isBeamActive(), "the beam faded out");
        // 140 blocks east of the device, the surface row must be air.
        assertTrue(level.getBlockState(new BlockPos(3 + 140, -55, 0)).isAir(), "surface gone within the crater radius");
        // y -63 is the crater floor row; any of the four listed blocks is accepted.
        Block floor = level.getBlockState(new BlockPos(3, -63, 0)).getBlock();
        assertTrue(Set.of(ModBlocks.IRRADIATED_BLOCK.get(), Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN, Blocks.MAGMA_BLOCK).contains(floor));
    }

    @Test
    void breakingMidCountdownAbortsAndDiscardsTheFloatingBlocks() throws Exception {
        ServerLevel level = startWithDevice();
        MC.startUseItem();
        ticks(450);
        AABB around = new AABB(DEVICE).inflate(250);
        assertFalse(level.getEntitiesOfClass(FloatingBlockEntity.class, around).isEmpty());

        // A second, unrelated explosion 300 blocks away must survive the abort.
        AtomicExplosionManager.startExplosion(level, DEVICE.offset(300, 0, 0), 20);
        level.destroyBlock(DEVICE, false);
        assertTrue(level.getEntitiesOfClass(FloatingBlockEntity.class, around).isEmpty());
        assertTrue(AtomicExplosionManager.hasActiveExplosions(), "another explosion runs on");
        // The abort must leave the idle state as the last sync sent.
        assertEquals(DeviceState.IDLE.id, (int) syncedStates().getLast());
    }

    @Test
    void aDeviceWhoseChunkUnloadsCarriesOnWhenItLoadsAgain() throws Exception {
        ServerLevel level = startWithDevice();
        MC.startUseItem();
        ticks(100);
        ServerPlayer player = MC.getServerPlayer();
        // Moving the player 400 blocks away lets the device's chunk unload within the 20 ticks
        // that follow.
        player.setPos(400.5, -54, 0.5);
        ticks(20);
        assertNull(level.getBlockEntity(DEVICE));
        player.setPos(0.5, -54, 0.5);
        ticks(1);
        AtomicBreathDeviceBlockEntity device = (AtomicBreathDeviceBlockEntity) level.getBlockEntity(DEVICE);
        assertEquals(DeviceState.COUNTDOWN, device.getDeviceState());
        // 1099 = 1200 - 101: the 100 ticks before the move and the 1 after the return count, while
        // the 20 ticks spent unloaded do not.
        assertEquals(1099, device.getTicksRemaining());
        assertFalse(syncedStates().contains(DeviceState.IDLE.id), "no abort on unload");
    }

    @Test
    void savedDeviceKeepsItsStateAndFiringEndsSpent() throws Exception {
        ServerLevel level = startWithDevice();
        AtomicBreathDeviceBlockEntity device = (AtomicBreathDeviceBlockEntity) level.getBlockEntity(DEVICE);
        MC.startUseItem();
        ticks(150);
        // After 150 ticks, 1050 remain; the tag is loaded into a second device to check the round
        // trip.
        CompoundTag saved = device.saveWithoutMetadata(level.registryAccess());

        BlockPos other = DEVICE.offset(0, 0, 5);
        level.setBlock(other, ModBlocks.ATOMIC_BREATH_DEVICE.get().defaultBlockState(), 3);
        AtomicBreathDeviceBlockEntity loaded = (AtomicBreathDeviceBlockEntity) level.getBlockEntity(other);
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(DeviceState.COUNTDOWN, loaded.getDeviceState());
        assertEquals(1050, loaded.getTicksRemaining());
        assertTrue(loaded.isActivated());

        // A hand-built tag puts the first device into firing with 100 ticks left. It stays firing
        // for 99 ticks and turns spent on the 100th.
        CompoundTag firing = new CompoundTag();
        firing.putInt("State", DeviceState.FIRING.id);
        firing.putInt("TicksRemaining", 100);
        firing.putBoolean("Activated", true);
        device.loadWithComponents(firing, level.registryAccess());
        ticks(99);
        assertEquals(DeviceState.FIRING, device.getDeviceState());
        ticks(1);
        assertEquals(DeviceState.SPENT, device.getDeviceState());
        assertEquals(DeviceState.SPENT.id, (int) syncedStates().getLast());
    }
}
