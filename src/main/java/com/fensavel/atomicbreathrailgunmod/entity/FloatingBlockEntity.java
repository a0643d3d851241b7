/*
 * An entity that carries a single block state through the air on one of two paths. A normal
 * instance spirals up toward a point 100 blocks above its target with speed rising each tick, and
 * is removed after MAX_LIFETIME ticks or above Y 320. A debris instance is flung outward from a
 * center, slowed by drag and gravity, and removed after DEBRIS_LIFETIME ticks or below the minimum
 * build height. The block state and debris flag are synced entity data, and each tick keeps the
 * last rotation angles so a renderer can interpolate them with partialTick.
 */
package com.fensavel.atomicbreathrailgunmod.entity;

import com.fensavel.atomicbreathrailgunmod.init.ModEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FloatingBlockEntity extends Entity {
    private static final EntityDataAccessor<BlockPos> DATA_TARGET_POS = SynchedEntityData.defineId(FloatingBlockEntity.class, EntityDataSerializers.BLOCK_POS);
    /**
     * Starts empty so an entity with no state set yet reads the local blockState field through
     * getBlockState.
     */
    private static final EntityDataAccessor<Optional<BlockState>> DATA_BLOCK_STATE = SynchedEntityData.defineId(FloatingBlockEntity.class, EntityDataSerializers.OPTIONAL_BLOCK_STATE);
    private static final EntityDataAccessor<Boolean> DATA_IS_DEBRIS = SynchedEntityData.defineId(FloatingBlockEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Stone is used whenever no state has been given or loaded.
     */
    private BlockState blockState = Blocks.STONE.defaultBlockState();
    private BlockPos targetPos;
    private int lifetime = 0;
    public static final int MAX_LIFETIME = 400;
    public static final int DEBRIS_LIFETIME = 150;

    /**
     * Holds the block Y of the origin at construction; it is saved and loaded but only read
     * through getStartY.
     */
    private float startY;

    // ── 3축 회전 ──
    private float rotationX = 0f;
    private float rotationY = 0f;
    private float rotationZ = 0f;
    private float prevRotationX = 0f;
    private float prevRotationY = 0f;
    private float prevRotationZ = 0f;

    /**
     * Per-tick rotation increments, each in [-2, 2) from initRotation, or [-5, 5) for debris after
     * the 2.5 multiplier.
     */
    private float rotSpeedX, rotSpeedY, rotSpeedZ;

    /**
     * This constructor leaves targetPos null, so a normal instance does not move unless loaded
     * data supplies a target.
     */
    public FloatingBlockEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.initRotation();
    }

    public FloatingBlockEntity(Level level, BlockPos originPos, BlockState blockState, BlockPos targetPos) {
        super(ModEntities.FLOATING_BLOCK.get(), level);
        // The +0.5 offsets place the entity at the center of the origin block.
        this.setPos(originPos.getX() + 0.5, originPos.getY() + 0.5, originPos.getZ() + 0.5);
        this.blockState = blockState;
        this.entityData.set(DATA_BLOCK_STATE, Optional.of(blockState));
        this.targetPos = targetPos;
        this.startY = originPos.getY();
        this.noPhysics = true;
        this.initRotation();
    }

    public static FloatingBlockEntity createDebris(Level level, BlockPos originPos, BlockState blockState, BlockPos center) {
        FloatingBlockEntity entity = new FloatingBlockEntity(level, originPos, blockState, center);
        entity.entityData.set(DATA_IS_DEBRIS, true);
        Vec3 centerVec = Vec3.atCenterOf(center);
        // Normalizing the full 3D vector means a height difference shrinks the horizontal push: an
        // offset of (3, 4, 0) becomes (0.6, 0.8, 0), so x speed is 0.6 × speed. Only x and z are
        // used below.
        Vec3 outward = entity.position().subtract(centerVec);
        double horizDist = Math.sqrt(outward.x * outward.x + outward.z * outward.z);
        // Within one block horizontally the direction is unreliable, so a random heading is used
        // instead; its y of 0.3 is ignored like the normalized y.
        if (horizDist < 1.0) {
            double angle = entity.random.nextDouble() * Math.PI * 2;
            outward = new Vec3(Math.cos(angle), 0.3, Math.sin(angle));
        } else {
            outward = outward.normalize();
        }
        // Horizontal speed falls in [1.2, 3.2) and the upward start in [0.3, 1.1).
        float speed = 1.2f + entity.random.nextFloat() * 2.0f;
        float upward = 0.3f + entity.random.nextFloat() * 0.8f;
        entity.setDeltaMovement(outward.x * speed, upward, outward.z * speed);
        entity.rotSpeedX *= 2.5f;
        entity.rotSpeedY *= 2.5f;
        entity.rotSpeedZ *= 2.5f;
        return entity;
    }

    private void initRotation() {
        this.rotSpeedX = (this.random.nextFloat() - 0.5f) * 4.0f;
        this.rotSpeedY = (this.random.nextFloat() - 0.5f) * 4.0f;
        this.rotSpeedZ = (this.random.nextFloat() - 0.5f) * 4.0f;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGET_POS, BlockPos.ZERO);
        builder.define(DATA_BLOCK_STATE, Optional.empty());
        builder.define(DATA_IS_DEBRIS, false);
    }

    @Override
    public void tick() {
        super.tick();
        ++this.lifetime;
        boolean debris = this.isDebris();
        // Age is counted before the check, so removal happens on tick maxLife + 1.
        int maxLife = debris ? DEBRIS_LIFETIME : MAX_LIFETIME;
        if (this.lifetime > maxLife) {
            this.discard();
            return;
        }
        if (debris) {
            Vec3 vel = this.getDeltaMovement();
            // Each tick keeps 97% of horizontal speed and subtracts 0.05 from vertical, so an
            // upward start of 0.5 peaks after about 10 ticks.
            this.setDeltaMovement(vel.x * 0.97, vel.y - 0.05, vel.z * 0.97);
            this.move(MoverType.SELF, this.getDeltaMovement());
            if (this.getY() < this.level().getMinBuildHeight()) {
                this.discard();
                return;
            }
        } else if (this.targetPos != null) {
            Vec3 currentPos = this.position();
            // The aim point is recomputed every tick, so the block keeps homing toward it rather
            // than following a fixed line.
            Vec3 target = Vec3.atCenterOf(this.targetPos).add(0.0, 100.0, 0.0);
            Vec3 direction = target.subtract(currentPos).normalize();
            double angle = this.lifetime * 0.1;
            // The spiral term is a velocity added on top of the homing direction; its radius
            // shrinks linearly from 2 at tick 0 to 0 at tick 400, and speed grows from 0.05 to
            // 0.45 over the same span, plus a constant 0.03 lift.
            double spiralRadius = 2.0 * (1.0 - (double)this.lifetime / MAX_LIFETIME);
            double spiralX = Math.cos(angle) * spiralRadius;
            double spiralZ = Math.sin(angle) * spiralRadius;
            double speed = 0.05 + this.lifetime * 0.001;
            Vec3 velocity = direction.scale(speed).add(spiralX * 0.02, 0.03, spiralZ * 0.02);
            this.setDeltaMovement(velocity);
            this.move(MoverType.SELF, this.getDeltaMovement());
        }
        // Previous angles are copied before the increment so the partialTick getters interpolate
        // across exactly this tick's step.
        this.prevRotationX = this.rotationX;
        this.prevRotationY = this.rotationY;
        this.prevRotationZ = this.rotationZ;
        this.rotationX += this.rotSpeedX;
        this.rotationY += this.rotSpeedY;
        this.rotationZ += this.rotSpeedZ;
        // Dust is spawned only on the client, every third tick, half a block below the center and
        // drifting slightly down.
        if (this.level().isClientSide() && this.lifetime % 3 == 0) {
            this.level().addParticle(ModParticles.VORTEX_DUST.get(), this.getX(), this.getY() - 0.5, this.getZ(), this.random.nextGaussian() * 0.01, -0.02, this.random.nextGaussian() * 0.01);
        }
        // Debris is exempt here because it is removed by falling below the build limit instead.
        if (!debris && this.getY() > 320.0) {
            this.discard();
        }
    }

    /**
     * The synced value wins when present, so clients that never ran the full constructor still get
     * the right state.
     */
    public BlockState getBlockState() {
        Optional<BlockState> synced = this.entityData.get(DATA_BLOCK_STATE);
        return synced.orElse(this.blockState);
    }

    public boolean isDebris() {
        return this.entityData.get(DATA_IS_DEBRIS);
    }

    public float getRotationX() {
        return this.rotationX;
    }

    public float getRotationY() {
        return this.rotationY;
    }

    public float getRotationZ() {
        return this.rotationZ;
    }

    public float getRotationX(float partialTick) {
        return Mth.lerp(partialTick, this.prevRotationX, this.rotationX);
    }

    public float getRotationY(float partialTick) {
        return Mth.lerp(partialTick, this.prevRotationY, this.rotationY);
    }

    public float getRotationZ(float partialTick) {
        return Mth.lerp(partialTick, this.prevRotationZ, this.rotationZ);
    }

    public int getLifetime() {
        return this.lifetime;
    }

    public float getStartY() {
        return this.startY;
    }

    /**
     * Rotation angles and speeds are not stored, so a loaded entity keeps the speeds rolled by its
     * constructor; missing Lifetime or StartY read as zero.
     */
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("BlockState")) {
            this.blockState = NbtUtils.readBlockState(this.level().holderLookup(Registries.BLOCK), tag.getCompound("BlockState"));
            this.entityData.set(DATA_BLOCK_STATE, Optional.of(this.blockState));
        }
        // The three target coordinates are written together, so TargetX alone is checked.
        if (tag.contains("TargetX")) {
            this.targetPos = new BlockPos(tag.getInt("TargetX"), tag.getInt("TargetY"), tag.getInt("TargetZ"));
        }
        this.lifetime = tag.getInt("Lifetime");
        this.startY = tag.getFloat("StartY");
        if (tag.contains("IsDebris")) {
            this.entityData.set(DATA_IS_DEBRIS, tag.getBoolean("IsDebris"));
        }
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
        // Writes the local field, which the constructor and loader keep equal to the synced state.
        tag.put("BlockState", NbtUtils.writeBlockState(this.blockState));
        if (this.targetPos != null) {
            tag.putInt("TargetX", this.targetPos.getX());
            tag.putInt("TargetY", this.targetPos.getY());
            tag.putInt("TargetZ", this.targetPos.getZ());
        }
        tag.putInt("Lifetime", this.lifetime);
        tag.putFloat("StartY", this.startY);
        tag.putBoolean("IsDebris", this.isDebris());
    }
}
