package com.fensavel.atomicbreathrailgunmod.explosion;

import com.fensavel.atomicbreathrailgunmod.Fensavel;
import com.fensavel.atomicbreathrailgunmod.entity.FloatingBlockEntity;
import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;
import com.fensavel.atomicbreathrailgunmod.network.ExplosionVisualPayload;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Spreads explosion processing across ticks to prevent server freeze.
 * Phases:
 * 1. SHOCKWAVE: rings outward, destroys the top few surface blocks of each column (deeper near the center)
 * 2. CRATER: rings outward, destroys ALL blocks from surface down to bedrock
 * 3. BOTTOM_UP: Y loop from minY upward, disc by bottom-up radius
 *
 * Entity evaporation is batched every 4 ticks for performance.
 */
public class ExplosionTask {

    /**
     * Each budget is in milliseconds out of the 50 ms server tick.
     */
    private static final int SHOCKWAVE_MAX_MS_PER_TICK = 45;
    private static final int SHOCKWAVE_MIN_RINGS_PER_TICK = 6;
    private static final int CRATER_MAX_MS_PER_TICK = 45;
    private static final int BOTTOMUP_MAX_MS_PER_TICK = 45;
    private static final int MAX_DEBRIS = 200;

    private final ServerLevel level;
    private final BlockPos center;
    private final int radius;
    private final ChunkLoadHelper chunkHelper;
    private final int minY;
    private final int maxY;
    private final Random random = new Random();

    // Phase state
    private enum Phase { SHOCKWAVE, CRATER, BOTTOM_UP }

    private Phase phase = Phase.SHOCKWAVE;
    private final int craterRadius;      // = radius
    private final int bottomUpRadius;    // = radius * 2 / 5
    private final int shockwaveRadius;   // = radius + 100
    private final int bedrockDestroyRadius; // = radius * 0.6 — bedrock destroyed within this

    // Shockwave phase
    private int swRing = 0;
    private int swDx, swDz;
    private int lastSwChunkRing = -1;
    private int debrisCount = 0;

    // Crater phase
    private int craterRing = 0;
    private int crDx, crDz;
    private int lastCrChunkRing = -1;

    private int tickCounter = 0;

    // Bottom-up phase
    private int buY, buDx, buDz;

    private boolean done = false;

    public ExplosionTask(ServerLevel level, BlockPos center, int radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
        this.chunkHelper = new ChunkLoadHelper(level, center);
        this.minY = level.getMinBuildHeight();
        // Capped at build height and at 80 blocks above the center.
        this.maxY = Math.min(level.getMaxBuildHeight() - 1, center.getY() + 80);
        this.craterRadius = radius;
        // Example with radius 100: bottomUp 40, shockwave 200, bedrock 60.
        this.bottomUpRadius = (radius * 2) / 5;
        this.shockwaveRadius = radius + 100;
        // Bedrock destroyed within 60% of explosion radius.
        this.bedrockDestroyRadius = (int)(radius * 0.6);

        // The bottom-up cursor starts at the lowest Y and the -x/-z corner of its square.
        this.buY = minY;
        this.buDx = -this.bottomUpRadius;
        this.buDz = -this.bottomUpRadius;

        // Initial chunk load around the center.
        // Further chunks are loaded as rings expand.
        chunkHelper.loadChunksDisk(64);
        // A value of 0 means the first ring-driven load happens at ring 17.
        lastSwChunkRing = 0;

        Fensavel.LOGGER.info(
            "Starting explosion at {} — shockwave={} (~3s), crater={}, bottomUp={}, yRange={}-{}",
            center, shockwaveRadius, craterRadius, bottomUpRadius, minY, maxY);
    }

    /**
     * Process a batch of blocks within time budget.
     * Fills elapsed time with repeated ring iterations to target 45ms/tick budget.
     * Returns true when all phases are complete.
     */
    public boolean processNextBatch() {
        if (done) return true;

        tickCounter++;

        // Evaporate entities every 4 ticks (performance)
        if (tickCounter % 4 == 0) {
            evaporateEntities();
        }

        // Only the bottom-up phase can report completion. The earlier phases always return false.
        switch (phase) {
            case SHOCKWAVE -> processShockwaveBatch();
            case CRATER -> processCraterBatch();
            case BOTTOM_UP -> {
                return processBottomUpBatch();
            }
        }

        return false;
    }

    /**
     * Shockwave phase: rings outward from center up to shockwaveRadius.
     *
     * depth — surface layers destroyed at this column:
     *   dist < craterRadius  → 1  (crater phase covers it)
     *   dist ≥ craterRadius  → max(1, 6 * (1 - (dist/shockwaveRadius)²))
     */
    private void processShockwaveBatch() {
        long startTime = System.nanoTime();
        long maxNanos = SHOCKWAVE_MAX_MS_PER_TICK * 1_000_000L;
        int ringsProcessed = 0;

        while (swRing <= shockwaveRadius) {
            // Every 16 rings the load reaches 32 rings ahead: at ring 17 chunks are loaded out to
            // 49.
            if (swRing > lastSwChunkRing + 16) {
                chunkHelper.loadChunksAtRadius(swRing + 32);
                lastSwChunkRing = swRing;
            }

            // The center column alone gets 8 layers, deeper than any ring column.
            if (swRing == 0) {
                destroySurfaceBlocks(center.getX(), center.getZ(), 8);
                swRing++;
                swDx = -swRing;
                swDz = -swRing;
                ringsProcessed++;
                continue;
            }

            // The ring index is the Chebyshev distance, so each ring is a square perimeter of 8 *
            // ring columns. The Euclidean dist of those columns ranges from ring to ring *
            // sqrt(2). The loop still walks the whole (2r+1)² square and skips the interior cells.
            while (swDx <= swRing) {
                while (swDz <= swRing) {
                    boolean isPerimeter = Math.abs(swDx) == swRing || Math.abs(swDz) == swRing;
                    if (!isPerimeter) {
                        swDz++;
                        continue;
                    }

                    long distSq = (long) swDx * swDx + (long) swDz * swDz;
                    // Corner columns beyond the circle are skipped, so the last rings are only
                    // partly filled and the union of all rings is a disc.
                    if (distSq > (long) shockwaveRadius * shockwaveRadius) {
                        swDz++;
                        continue;
                    }

                    float dist = (float) Math.sqrt(distSq);

                    // Surface layer depth, falling off towards the shockwave edge
                    int depth;
                    // Example with radius 100 (shockwaveRadius 200): dist 100 gives 6 * 0.75 =
                    // 4.5, so depth 4. Dist 150 gives 6 * 0.4375, so depth 2. Near dist 200 the
                    // max() holds depth at 1.
                    if (dist < craterRadius) {
                        depth = 1; // crater phase will destroy everything
                    } else {
                        float distFrac = dist / shockwaveRadius;
                        depth = Math.max(1, (int) (6.0f * (1.0f - distFrac * distFrac)));
                    }

                    // Occasional FloatingBlockEntity debris (only within 50% of crater radius)
                    if (dist < craterRadius * 0.5f && debrisCount < MAX_DEBRIS && random.nextFloat() < 0.01f) {
                        int x = center.getX() + swDx;
                        int z = center.getZ() + swDz;
                        // WORLD_SURFACE gives the Y one above the topmost non-air block, hence the
                        // -1.
                        int surfY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                        if (surfY >= minY) {
                            BlockPos surfacePos = new BlockPos(x, surfY, z);
                            if (level.isLoaded(surfacePos)) {
                                BlockState state = level.getBlockState(surfacePos);
                                if (!state.isAir()) {
                                    FloatingBlockEntity debris = FloatingBlockEntity.createDebris(
                                        level, surfacePos, state, center);
                                    level.addFreshEntity(debris);
                                    debrisCount++;
                                }
                            }
                        }
                    }

                    // destroySurfaceBlocks starts at min(surfaceY, maxY) → handles sloped surfaces
                    destroySurfaceBlocks(center.getX() + swDx, center.getZ() + swDz, depth);

                    swDz++;
                }
                swDx++;
                swDz = -swRing;
            }

            // Send visual update every 2 rings
            if (swRing % 2 == 0) {
                // Clients get one update per two rings, on even rings only.
                sendVisualUpdate(swRing);
            }

            swRing++;
            swDx = -swRing;
            swDz = -swRing;
            ringsProcessed++;

            // Commit to at least SHOCKWAVE_MIN_RINGS_PER_TICK rings, then use remaining budget
            if (ringsProcessed >= SHOCKWAVE_MIN_RINGS_PER_TICK
                    && System.nanoTime() - startTime > maxNanos) {
                break;
            }
        }

        // crDx and crDz are set properly by the ring-0 branch, so zero here is only a placeholder.
        if (swRing > shockwaveRadius) {
            phase = Phase.CRATER;
            craterRing = 0;
            crDx = 0;
            crDz = 0;
            // Reload the chunk disk around the center for the crater phase.
            chunkHelper.loadChunksDisk(64);
            lastCrChunkRing = 0;

            Fensavel.LOGGER.info("Shockwave complete (radius {}), starting deep crater (radius {})",
                shockwaveRadius, craterRadius);
        }
    }

    /**
     * Destroy the top `maxBlocks` non-air blocks of a column, starting from the surface height
     * (clamped to maxY) and going down.
     */
    private void destroySurfaceBlocks(int bx, int bz, int maxBlocks) {
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
        // Clamp to maxY so columns on hills above the shockwave ceiling don't overflow
        int startY = Math.min(surfaceY, maxY);

        int destroyed = 0;
        // Only non-air blocks count toward maxBlocks, so gaps of air do not reduce the depth
        // removed.
        for (int y = startY; y >= minY && destroyed < maxBlocks; y--) {
            BlockPos pos = new BlockPos(bx, y, bz);
            // An unloaded position ends the column here rather than loading it, so the blocks
            // below it are left in place.
            if (!level.isLoaded(pos)) return;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                destroyBlock(pos);
                destroyed++;
            }
        }
    }

    /**
     * Crater phase: rings outward from center, destroys ALL blocks from surface down to bedrock.
     * Same ring pattern as shockwave but fills to minY.
     */
    private void processCraterBatch() {
        long startTime = System.nanoTime();
        long maxNanos = CRATER_MAX_MS_PER_TICK * 1_000_000L;

        while (craterRing <= craterRadius) {
            // Chunk preloading — radius+32 for crater phase
            if (craterRing > lastCrChunkRing + 16) {
                chunkHelper.loadChunksAtRadius(craterRing + 32);
                lastCrChunkRing = craterRing;
            }

            if (craterRing == 0) {
                destroyFullColumn(center.getX(), center.getZ());
                craterRing++;
                crDx = -craterRing;
                crDz = -craterRing;
                continue;
            }

            while (crDx <= craterRing) {
                while (crDz <= craterRing) {
                    boolean isPerimeter = Math.abs(crDx) == craterRing || Math.abs(crDz) == craterRing;
                    if (!isPerimeter) { crDz++; continue; }

                    long distSq = (long) crDx * crDx + (long) crDz * crDz;
                    if (distSq > (long) craterRadius * craterRadius) { crDz++; continue; }

                    destroyFullColumn(center.getX() + crDx, center.getZ() + crDz);
                    crDz++;

                    // The crater budget is checked after every column, so a tick can stop
                    // mid-ring. crDx and crDz keep the position, and the next call resumes there.
                    // Each call still clears at least one column.
                    if (System.nanoTime() - startTime > maxNanos) {
                        return;
                    }
                }
                crDx++;
                crDz = -craterRing;
            }

            craterRing++;
            crDx = -craterRing;
            crDz = -craterRing;

            // The budget is checked again between rings, since ring 0 skips the per-column check.
            if (System.nanoTime() - startTime > maxNanos) break;
        }

        if (craterRing > craterRadius) {
            phase = Phase.BOTTOM_UP;
            // Reload a specific disk for bottom-up phase (uses bottomUpRadius + 32)
            chunkHelper.loadChunksDisk(bottomUpRadius + 32);
            Fensavel.LOGGER.info("Crater complete (radius {}), starting bottom-up sweep (radius {})",
                craterRadius, bottomUpRadius);
        }
    }

    /**
     * Destroy all blocks in a single column from surface (clamped to maxY) to minY.
     */
    private void destroyFullColumn(int bx, int bz) {
        // Clamp to maxY so near-center columns on high terrain don't go above the ceiling
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
        int startY = Math.min(surfaceY, maxY);
        // Bedrock can survive destroyBlock's roll, so a column may keep bedrock at the bottom.
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(bx, y, bz);
            if (!level.isLoaded(pos)) return;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                destroyBlock(pos);
            }
        }
    }

    /**
     * Bottom-up phase: minY to maxY.
     */
    private boolean processBottomUpBatch() {
        long startTime = System.nanoTime();
        long maxNanos = BOTTOMUP_MAX_MS_PER_TICK * 1_000_000L;
        int processed = 0;

        // This sweeps the whole disc at every Y from minY to maxY, air included. destroyBlock
        // skips air and unloaded positions.
        while (buY <= maxY) {
            while (buDx <= bottomUpRadius) {
                while (buDz <= bottomUpRadius) {
                    long distSq = (long) buDx * buDx + (long) buDz * buDz;
                    if (distSq <= (long) bottomUpRadius * bottomUpRadius) {
                        BlockPos pos = new BlockPos(center.getX() + buDx, buY, center.getZ() + buDz);
                        destroyBlock(pos);
                        processed++;
                    }
                    buDz++;

                    // The clock is read only when processed is a multiple of 500. That includes 0,
                    // so cells outside the disc before the first hit also read it.
                    if (processed % 500 == 0 && System.nanoTime() - startTime > maxNanos) {
                        return false;
                    }
                }
                buDx++;
                buDz = -bottomUpRadius;
            }

            buY++;
            buDx = -bottomUpRadius;
            buDz = -bottomUpRadius;

            if (System.nanoTime() - startTime > maxNanos) {
                return false;
            }
        }

        // This is the only place done is set. The floor and chunk release happen separately in
        // cleanup().
        done = true;
        return true;
    }

    /**
     * Evaporate all entities in the active explosion zone.
     * Called every 4 ticks for performance.
     */
    private void evaporateEntities() {
        int activeRadius;
        switch (phase) {
            // The shockwave zone leads the current ring by 20 blocks. In the crater phase it
            // starts again from craterRing, with a floor of 10.
            case SHOCKWAVE -> activeRadius = Math.max(swRing + 20, 50);
            case CRATER -> activeRadius = Math.max(craterRing, 10);
            case BOTTOM_UP -> activeRadius = craterRadius;
            default -> activeRadius = 50;
        }

        AABB area = new AABB(
            center.getX() - activeRadius, minY - 10, center.getZ() - activeRadius,
            center.getX() + activeRadius, maxY + 50, center.getZ() + activeRadius
        );

        Vec3 centerVec = Vec3.atCenterOf(center);

        // Kill mobs
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area)) {
            double dist = entity.position().distanceTo(centerVec);
            // The box is filtered by 3D distance from the center. An entity far below or above the
            // center, or in a box corner, is spared even inside the box.
            if (dist <= activeRadius) {
                // ServerPlayer is a LivingEntity, so players inside the zone are killed too.
                entity.kill();
            }
        }

        // Delete items
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
            double dist = item.position().distanceTo(centerVec);
            if (dist <= activeRadius) {
                item.discard();
            }
        }
    }

    /**
     * Destroy a single block with bedrock probabilistic logic.
     * Bedrock is destroyed only within bedrockDestroyRadius and with probability
     * scaled by distance from the center.
     */
    private void destroyBlock(BlockPos pos) {
        if (!level.isLoaded(pos)) return;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;

        // Example with radius 100 (bedrockDestroyRadius 60): dist 30 gives a chance of 0.9 * 0.5 =
        // 0.45. Dist 60 gives 0, and anything beyond 60 is never removed.
        if (state.is(Blocks.BEDROCK)) {
            int dx = pos.getX() - center.getX();
            int dz = pos.getZ() - center.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > bedrockDestroyRadius) return;
            // 90% at center → 0% at bedrockDestroyRadius (linearly)
            float destroyChance = 0.9f * (1.0f - (float)(dist / bedrockDestroyRadius));
            // This roll uses level.random, not the field random.
            if (level.random.nextFloat() > destroyChance) return;
        }

        // There is no neighbour-update flag and drops are suppressed. Removal therefore triggers
        // no neighbour reactions and spawns no item entities, and clients are still sent the
        // change.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(),
            Block.UPDATE_CLIENTS
                | Block.UPDATE_KNOWN_SHAPE
                | Block.UPDATE_SUPPRESS_DROPS);
    }

    /**
     * Send visual radiation cloud update packet to nearby players.
     */
    private void sendVisualUpdate(int ring) {
        ExplosionVisualPayload payload =
            new ExplosionVisualPayload(
                center, shockwaveRadius, ring);

        // Only players in this level within 1000 blocks (3D) of the center receive the packet.
        for (ServerPlayer player : level.players()) {
            double dist = player.position().distanceTo(Vec3.atCenterOf(center));
            if (dist < 1000) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    /**
     * Clean up chunk tickets when explosion is done.
     * Generates the crater floor BEFORE unloading chunks.
     */
    public void cleanup() {
        // The floor must be placed before the tickets are released, because generateCrater skips
        // any unloaded position.
        generateCrater();
        chunkHelper.unloadAll();
    }

    /**
     * Generate the crater floor one block above the minimum build height, with scattered lava pools.
     */
    private void generateCrater() {
        // The floor is capped at 250 regardless of the explosion: radius 400 still gives a 250
        // floor.
        int floorRadius = Math.min(craterRadius, 250);
        // The floor sits one above minY, where the bottom-up phase cleared everything except
        // surviving bedrock.
        int craterFloorY = level.getMinBuildHeight() + 1;

        chunkHelper.loadChunksDisk(floorRadius + 16);

        // Floor blocks
        for (int dx = -floorRadius; dx <= floorRadius; dx++) {
            for (int dz = -floorRadius; dz <= floorRadius; dz++) {
                if (dx * dx + dz * dz > floorRadius * floorRadius) continue;

                BlockPos floorPos = new BlockPos(center.getX() + dx, craterFloorY, center.getZ() + dz);
                if (!level.isLoaded(floorPos)) continue;

                // With floorRadius 100, columns nearer than 30 use the center mix and nearer than
                // 60 the mid mix. The rest use the edge mix.
                float distFraction = (float) Math.sqrt(dx * dx + dz * dz) / floorRadius;
                float r = random.nextFloat();
                BlockState floorBlock;

                if (distFraction < 0.3f) {
                    // Center: irradiated + obsidian + crying + magma
                    if (r < 0.35f) floorBlock = ModBlocks.IRRADIATED_BLOCK.get().defaultBlockState();
                    else if (r < 0.60f) floorBlock = Blocks.OBSIDIAN.defaultBlockState();
                    else if (r < 0.80f) floorBlock = Blocks.CRYING_OBSIDIAN.defaultBlockState();
                    else floorBlock = Blocks.MAGMA_BLOCK.defaultBlockState();
                } else if (distFraction < 0.6f) {
                    // Mid: irradiated + obsidian + crying + magma + blackstone + basalt
                    if (r < 0.15f) floorBlock = ModBlocks.IRRADIATED_BLOCK.get().defaultBlockState();
                    else if (r < 0.35f) floorBlock = Blocks.OBSIDIAN.defaultBlockState();
                    else if (r < 0.55f) floorBlock = Blocks.CRYING_OBSIDIAN.defaultBlockState();
                    else if (r < 0.70f) floorBlock = Blocks.MAGMA_BLOCK.defaultBlockState();
                    else if (r < 0.85f) floorBlock = Blocks.BLACKSTONE.defaultBlockState();
                    else floorBlock = Blocks.BASALT.defaultBlockState();
                } else {
                    // Edge: magma + blackstone + basalt + deepslate + obsidian
                    if (r < 0.15f) floorBlock = Blocks.MAGMA_BLOCK.defaultBlockState();
                    else if (r < 0.40f) floorBlock = Blocks.BLACKSTONE.defaultBlockState();
                    else if (r < 0.65f) floorBlock = Blocks.BASALT.defaultBlockState();
                    else if (r < 0.85f) floorBlock = Blocks.DEEPSLATE.defaultBlockState();
                    else floorBlock = Blocks.OBSIDIAN.defaultBlockState();
                }

                // The floor block replaces whatever is at that Y, not only air.
                level.setBlock(floorPos, floorBlock, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }

        // Scattered lava pools
        for (int i = 0; i < floorRadius / 2; i++) {
            // The offset ranges from -floorRadius to floorRadius - 1.
            int px = center.getX() + random.nextInt(floorRadius * 2) - floorRadius;
            int pz = center.getZ() + random.nextInt(floorRadius * 2) - floorRadius;
            int dx = px - center.getX(), dz = pz - center.getZ();
            if (dx * dx + dz * dz > floorRadius * floorRadius) continue;

            // Each successful pool is a 3x3 patch one above the floor, filled only where there is
            // air.
            BlockPos lavaPos = new BlockPos(px, craterFloorY + 1, pz);
            if (level.isLoaded(lavaPos) && random.nextFloat() < 0.15f) {
                for (int ldx = -1; ldx <= 1; ldx++) {
                    for (int ldz = -1; ldz <= 1; ldz++) {
                        BlockPos lp = lavaPos.offset(ldx, 0, ldz);
                        if (level.isLoaded(lp) && level.getBlockState(lp).isAir()) {
                            level.setBlock(lp, Blocks.LAVA.defaultBlockState(),
                                Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                        }
                    }
                }
            }
        }

        Fensavel.LOGGER.info("Crater generated at Y={} with radius {}", craterFloorY, floorRadius);
    }

    public BlockPos getCenter() { return center; }

    /**
     * Progress is split by phase: shockwave 0–0.2, crater 0.2–0.8, bottom-up 0.8–1.0.
     */
    public float getProgress() {
        // This guard avoids dividing by craterRadius when it is 0. shockwaveRadius is always at
        // least 100.
        if (radius == 0) return done ? 1.0f : 0.0f;

        switch (phase) {
            case SHOCKWAVE -> {
                return (float) swRing / shockwaveRadius * 0.2f;
            }
            case CRATER -> {
                return 0.2f + (float) craterRing / craterRadius * 0.6f;
            }
            case BOTTOM_UP -> {
                float buProgress = (float)(buY - minY) / Math.max(maxY - minY, 1);
                return 0.8f + buProgress * 0.2f;
            }
            default -> {
                return done ? 1.0f : 0.0f;
            }
        }
    }
}
