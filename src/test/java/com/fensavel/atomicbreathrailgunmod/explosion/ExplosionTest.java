/*
 * Runs atomic explosions to completion in the HostWorld harness and checks what they leave in the
 * world. The first test checks that a nearby pig is killed and an item removed, that the crater is
 * cleared, that the floor holds irradiated blocks and lava, that bedrock stays beyond 60% of the
 * radius, that the client gets one visual payload per ring, and that no chunk stays force-loaded.
 * The second checks that cancelAll ends one explosion that has ticked and one that has not,
 * releasing their chunks.
 */
package com.fensavel.atomicbreathrailgunmod.explosion;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;
import com.fensavel.atomicbreathrailgunmod.init.ModItems;
import com.fensavel.atomicbreathrailgunmod.network.ExplosionVisualPayload;

import com.fensavel.atomicbreathrailgunmod.HostWorld;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class ExplosionTest {
    private static final BlockPos CENTER = new BlockPos(0, -55, 0);

    private static ServerLevel start() throws Exception {
        return HostWorld.start(0.5, 300.5);
    }

    @Test
    void explosionDigsTheCraterEvaporatesAndReleasesItsChunks() throws Exception {
        ServerLevel level = start();
        // The pig and the item sit 5 blocks from the centre, one along x and one along z, well
        // inside the blast.
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(5, -54, 0);
        level.addFreshEntity(pig);
        ItemEntity item = new ItemEntity(level, 0, -54, 5, new ItemStack(ModItems.IRRADIATED_BLOCK.get()));
        level.addFreshEntity(item);

        AtomicExplosionManager.startExplosion(level, CENTER, 150);
        // Ticks while an explosion is active, capped at 2000, so an explosion that never ends
        // fails the next assertion instead of hanging the test.
        for (int i = 0; i < 2000 && AtomicExplosionManager.hasActiveExplosions(); i++) MC.runTick();
        assertFalse(AtomicExplosionManager.hasActiveExplosions());

        assertFalse(pig.isAlive());
        assertTrue(item.isRemoved());
        assertEquals(0, level.forcedChunkCount());
        // Both points lie 100 blocks from the centre, inside the 150 radius, at two heights of the
        // crater.
        assertTrue(level.getBlockState(new BlockPos(100, -55, 0)).isAir(), "crater column cleared");
        assertTrue(level.getBlockState(new BlockPos(0, -60, 100)).isAir());

        // Of the 61 floor blocks along x from -30 to 30 at y -63, at least one must be irradiated.
        Set<Block> floor = IntStream.rangeClosed(-30, 30).mapToObj(x -> level.getBlockState(new BlockPos(x, -63, 0)).getBlock())
                .collect(Collectors.toSet());
        assertTrue(floor.contains(ModBlocks.IRRADIATED_BLOCK.get()));
        // Lava may be anywhere at y -62 within the 301 x 301 square around the centre.
        boolean lava = IntStream.rangeClosed(-150, 150).anyMatch(x -> IntStream.rangeClosed(-150, 150)
                .anyMatch(z -> level.getBlockState(new BlockPos(x, -62, z)).is(Blocks.LAVA)));
        assertTrue(lava);

        // Bedrock beyond 60% of the radius (90 blocks) always stays; near the centre most goes.
        assertTrue(IntStream.rangeClosed(91, 149).allMatch(x -> level.getBlockState(new BlockPos(x, -64, 0)).is(Blocks.BEDROCK)));
        // More than 5 of the 21 bedrock blocks from x -10 to 10 must be gone.
        assertTrue(IntStream.rangeClosed(-10, 10).filter(x -> level.getBlockState(new BlockPos(x, -64, 0)).isAir()).count() > 5);

        List<Integer> rings = MC.received.stream().filter(p -> p instanceof ExplosionVisualPayload)
                .map(p -> ((ExplosionVisualPayload) p).currentRing()).toList();
        // The visual payloads must carry currentRing 2, 4 and so on up to 250, 125 of them in that
        // order with none missing or repeated.
        assertEquals(IntStream.rangeClosed(1, 125).map(r -> r * 2).boxed().toList(), rings);
    }

    @Test
    void cancelAllStopsQueuedExplosionsAndReleasesTheirChunks() throws Exception {
        ServerLevel level = start();
        // Two size-40 explosions 200 blocks apart; only one tick runs before cancelAll.
        AtomicExplosionManager.startExplosion(level, CENTER, 40);
        AtomicExplosionManager.startExplosion(level, CENTER.offset(200, 0, 0), 40);
        MC.runTick();
        AtomicExplosionManager.cancelAll();
        assertFalse(AtomicExplosionManager.hasActiveExplosions());
        assertEquals(0, level.forcedChunkCount());
        // The block at the second centre is still solid, so the second explosion removed nothing
        // before it was cancelled.
        assertFalse(level.getBlockState(new BlockPos(200, -55, 0)).isAir(), "the queued one never ran");
    }
}
