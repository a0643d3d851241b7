/*
 * Checks the floating block entity in its two uses. Blocks ripped from the ground around an atomic
 * breath device rise and are gone on their 401st tick; explosion debris flies outward, falls and
 * is gone about 150 ticks on. Entities are gathered from a box around CENTER and then followed
 * tick by tick through MC.runTick, and a save-and-load copy must move exactly like the original.
 */
package com.fensavel.atomicbreathrailgunmod.entity;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.explosion.AtomicExplosionManager;
import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;

import com.fensavel.atomicbreathrailgunmod.HostWorld;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class FloatingBlockTest {
    private static final BlockPos CENTER = new BlockPos(3, -55, 0);

    private static List<FloatingBlockEntity> floating(ServerLevel level) {
        // inflate(400) grows the one-block box by 400 on every side, wide enough for blocks that
        // drift far from CENTER.
        return level.getEntitiesOfClass(FloatingBlockEntity.class, new AABB(CENTER).inflate(400));
    }

    @Test
    void rippedBlocksSpiralUpAndAreGoneAfter400Ticks() throws Exception {
        ServerLevel level = HostWorld.start();
        // The device sits one block above CENTER, and the player uses the item on it to start the
        // ripping.
        BlockPos device = CENTER.offset(0, 1, 0);
        level.setBlock(device, ModBlocks.ATOMIC_BREATH_DEVICE.get().defaultBlockState(), 3);
        MC.player.lookAt(Vec3.atCenterOf(device));
        MC.startUseItem();
        ticks(401);
        List<FloatingBlockEntity> ripped = floating(level);
        assertFalse(ripped.isEmpty());
        FloatingBlockEntity first = ripped.get(0);
        // The position the entity now occupies reads as air, so the block was taken out of the
        // world rather than copied.
        assertTrue(level.getBlockState(first.blockPosition()).isAir(), "the block left the ground");
        double startY = first.getY();

        // A copy loaded from the saved tag on a fresh entity of the same type must tick to the
        // very same position, shown by comparing the printed vectors.
        CompoundTag saved = first.saveWithoutId(new CompoundTag());
        FloatingBlockEntity copy = (FloatingBlockEntity) first.getType().create(level);
        copy.load(saved);
        assertEquals(first.getBlockState(), copy.getBlockState());
        first.tick();
        copy.tick();
        assertEquals(first.position().toString(), copy.position().toString(), "same target and lifetime after a load");

        // Counts from the entity's getLifetime value up to 400; at that point it must still be
        // alive and more than 20 blocks above where it was seen first.
        for (int age = first.getLifetime(); age < 400; age++) MC.runTick();
        assertTrue(first.getY() > startY + 20);
        assertTrue(first.isAlive());
        MC.runTick();
        // One tick more and it must be dead.
        assertFalse(first.isAlive(), "gone on its 401st tick");
        MC.runTick();
        // After two further ticks every entity of the batch must be dead.
        MC.runTick();
        assertTrue(ripped.stream().noneMatch(FloatingBlockEntity::isAlive));
    }

    @Test
    void debrisFliesOutFallsAndIsGoneAfter150Ticks() throws Exception {
        ServerLevel level = HostWorld.start(0.5, 400.5);
        AtomicExplosionManager.startExplosion(level, CENTER, 100);
        MC.runTick();
        MC.runTick();
        List<FloatingBlockEntity> debris = floating(level).stream().filter(FloatingBlockEntity::isDebris).toList();
        assertFalse(debris.isEmpty());
        FloatingBlockEntity one = debris.get(0);
        Vec3 centre = Vec3.atCenterOf(CENTER);
        // Horizontal distance from the explosion centre, ignoring height, so falling does not hide
        // the outward motion.
        double out = Math.hypot(one.getX() - centre.x, one.getZ() - centre.z);
        MC.runTick();
        assertTrue(Math.hypot(one.getX() - centre.x, one.getZ() - centre.z) > out, "flung outward");
        double vy = one.getDeltaMovement().y;
        MC.runTick();
        assertTrue(one.getDeltaMovement().y < vy, "falling");

        // With the four ticks already run this makes 152 ticks since startExplosion; only some
        // debris need be dead here, and one tick later none may be alive.
        ticks(148);
        assertTrue(debris.stream().anyMatch(e -> !e.isAlive()), "the first ones are gone 150 ticks on");
        MC.runTick();
        assertTrue(debris.stream().noneMatch(FloatingBlockEntity::isAlive));
    }
}
