// Stand-in for Minecraft's Entity: position, motion, synced data, save and load, and a ray pick.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private final int id = nextId++;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean removed;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public boolean noPhysics;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * An empty body here; Minecraft's Entity.tick runs baseTick.
     */
    public void tick() {}

    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public SynchedEntityData getEntityData() { return entityData; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** The stand-in moves without block collisions. */
    public void move(MoverType type, Vec3 motion) { position = position.add(motion); }

    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public void kill() { discard(); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = pitch; }

    public float getEyeHeight() { return type.getHeight() * 0.85f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    /**
     * partialTick is ignored here; Minecraft interpolates between the previous and current
     * rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns the eyes toward a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        yRot = (float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0f;
        xRot = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
    }

    /** Walks the ray from the eyes in small steps and stops at the first block that is not air. */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        // includeFluids is ignored, and any non-air block counts as a full-cube hit found by
        // 0.05-block steps; Minecraft clips against real block shapes, so its ray can pass partial
        // blocks.
        Vec3 eye = getEyePosition();
        Vec3 dir = getViewVector(partialTick);
        for (double d = 0; d <= range; d += 0.05) {
            Vec3 p = eye.add(dir.scale(d));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (!level.getBlockState(pos).isAir()) return new BlockHitResult(p, pos, false);
        }
        Vec3 end = eye.add(dir.scale(range));
        return new BlockHitResult(end, BlockPos.containing(end.x, end.y, end.z), true);
    }

    /** The host's save call. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft writes Pos and Motion lists plus rotation, UUID and more; here only six flat
        // doubles are written.
        tag.putDouble("X", position.x);
        tag.putDouble("Y", position.y);
        tag.putDouble("Z", position.z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** The host's load call. */
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        readAdditionalSaveData(tag);
    }
}
