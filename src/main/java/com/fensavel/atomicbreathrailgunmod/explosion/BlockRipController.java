package com.fensavel.atomicbreathrailgunmod.explosion;

import com.fensavel.atomicbreathrailgunmod.entity.FloatingBlockEntity;
import com.fensavel.atomicbreathrailgunmod.network.BlockRipPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Manages the progressive block-ripping phase during the last portion of the countdown.
 * Rips random blocks from the ground within the explosion radius and makes them float.
 */
public class BlockRipController {

    /**
     * Caps the tracked live floating entities. Dead ones are pruned each tick before counting.
     */
    private static final int MAX_FLOATING_BLOCKS = 200;

    private final ServerLevel level;
    private final BlockPos center;
    private final int maxRadius;

    private final Random random = new Random();
    private final List<FloatingBlockEntity> activeEntities = new ArrayList<>();
    private int currentRadius = 5;
    private int tickCount = 0;

    public BlockRipController(ServerLevel level, BlockPos center, int maxRadius) {
        this.level = level;
        this.center = center;
        // With the cap, currentRadius can grow to at most 5 + 150 = 155 blocks.
        this.maxRadius = Math.min(maxRadius, 150); // Local area only
    }

    /**
     * Called each server tick during the ripping phase.
     *
     * @param progress 0.0 to 1.0 through the ripping phase
     */
    public void tick(float progress) {
        // Drives the 5-tick and 10-tick sound and pull cadences. It starts at 1 on the first call.
        tickCount++;

        // Expand radius with progress
        currentRadius = (int) (5 + progress * maxRadius);

        // Rip more blocks as they get closer
        int blocksToRip = (int) (1 + progress * 15); // 1 to 16 blocks per tick

        // Clean up dead entities from tracking
        activeEntities.removeIf(e -> !e.isAlive());

        List<BlockPos> rippedPositions = new ArrayList<>();

        // Stops early once the cap is hit. A failed search still uses up one of this tick's
        // attempts.
        for (int i = 0; i < blocksToRip && activeEntities.size() < MAX_FLOATING_BLOCKS; i++) {
            BlockPos ripPos = findRippableBlock();
            if (ripPos != null) {
                ripBlock(ripPos);
                rippedPositions.add(ripPos);
            }
        }

        // Apply pull forces to nearby entities
        applyPullForces(progress);

        // Sync to nearby clients
        if (!rippedPositions.isEmpty()) {
            // Sent only when something was ripped. This uses a 500-block radius, unlike the 1000
            // used by the session.
            PacketDistributor.sendToPlayersNear(level, null,
                    center.getX(), center.getY(), center.getZ(), 500.0,
                    new BlockRipPayload(center, rippedPositions));
        }

        // Dimensional teleportation sounds
        if (tickCount % 5 == 0) {
            level.playSound(null, center,
                    SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.BLOCKS,
                    0.5f, 1.5f + random.nextFloat() * 0.5f);
        }

        // Occasional rumble sound
        if (tickCount % 10 == 0) {
            level.playSound(null, center,
                    SoundEvents.BASALT_BREAK,
                    SoundSource.BLOCKS,
                    1.0f, 0.6f + random.nextFloat() * 0.4f);
        }
    }

    /**
     * Find a random rippable block within the current radius.
     * Searches downward from 20 blocks above the center.
     */
    private BlockPos findRippableBlock() {
        // Try several random positions before giving up
        for (int attempt = 0; attempt < 20; attempt++) {
            // Random position in cylinder
            int dx = random.nextInt(currentRadius * 2 + 1) - currentRadius;
            // A uniform square sample, then rejected outside the circle. Up to 20 columns are
            // tried.
            int dz = random.nextInt(currentRadius * 2 + 1) - currentRadius;

            // Check circle
            if (dx * dx + dz * dz > currentRadius * currentRadius) continue;

            // Search vertically from above the center downward to find solid ground
            for (int dy = 20; dy >= -10; dy--) {
                BlockPos pos = center.offset(dx, dy, dz);

                // The center column is still searched. Only the center block itself is skipped.
                if (pos.equals(center)) continue; // Never rip the center

                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                if (state.is(Blocks.BEDROCK)) continue;
                // A negative destroy speed marks unbreakable blocks.
                if (state.getDestroySpeed(level, pos) < 0) continue; // Unbreakable

                // Returns the topmost matching block between 20 above and 10 below the center
                // height. An all-air column moves on to the next attempt.
                return pos;
            }
        }
        // null after 20 misses. The caller then just rips one fewer block this tick.
        return null;
    }

    private void ripBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;

        // Create floating entity
        FloatingBlockEntity floatingBlock = new FloatingBlockEntity(level, pos, state, center);
        // The entity takes the block state before the block is replaced with air.
        level.addFreshEntity(floatingBlock);
        activeEntities.add(floatingBlock);

        // Remove the block from the world
        level.setBlock(pos, Blocks.AIR.defaultBlockState(),
                Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS);
    }

    /**
     * Apply lifting and pull forces to nearby entities.
     */
    private void applyPullForces(float progress) {
        // Pull runs only every 10 ticks, on the same cadence as the rumble sound.
        if (tickCount % 10 != 0) return; // Only every 10 ticks

        double pullRadius = currentRadius * 1.5;
        AABB pullArea = new AABB(center).inflate(pullRadius);
        List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, pullArea);
        Vec3 centerVec = Vec3.atCenterOf(center);

        float pullStrength = 0.02f + progress * 0.08f;

        for (LivingEntity entity : entities) {
            Vec3 entityPos = entity.position();
            Vec3 direction = centerVec.subtract(entityPos).normalize();
            double distance = entityPos.distanceTo(centerVec);
            // Linear falloff to zero at pullRadius. Example: progress 0.5 gives strength 0.06, so
            // an entity at half the radius gets 0.03 pull and 0.015 lift.
            double factor = pullStrength * (1.0 - (distance / pullRadius));

            // The AABB is a cube, so entities in its corners lie beyond pullRadius and get a
            // negative factor. They are skipped here.
            if (factor > 0) {
                // Apply pull and slight lift
                Vec3 pull = direction.scale(factor).add(0, factor * 0.5, 0);
                entity.setDeltaMovement(entity.getDeltaMovement().add(pull));
                // Marks the entity so the changed velocity is sent to its client.
                entity.hurtMarked = true;
            }
        }
    }

    /**
     * Discard all floating block entities around the center.
     */
    public void cleanup() {
        // Cleanup works by area, not by activeEntities. Any FloatingBlockEntity inside the box is
        // discarded, including untracked ones.
        List<FloatingBlockEntity> entities = level.getEntitiesOfClass(
                FloatingBlockEntity.class,
                new AABB(center).inflate(maxRadius + 100));
        for (FloatingBlockEntity entity : entities) {
            entity.discard();
        }
    }
}
