// Stand-in for Minecraft's Level: blocks, block entities, entities and sounds of one world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.FlatChunks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final RandomSource random = RandomSource.create();
    protected final FlatChunks chunks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(FlatChunks chunks) { this.chunks = chunks; }

    public abstract boolean isClientSide();
    public abstract boolean isLoaded(BlockPos pos);
    public abstract void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    public int getMinBuildHeight() { return FlatChunks.MIN_Y; }
    public int getMaxBuildHeight() { return FlatChunks.MAX_Y; }
    public long getGameTime() { return gameTime; }
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = BuiltInRegistries.byKey(key);
        return id -> Optional.ofNullable(registry.get(id));
    }

    public BlockState getBlockState(BlockPos pos) { return chunks.get(pos.getX(), pos.getY(), pos.getZ()); }

    /**
     * The heightmap type is ignored here; Minecraft keeps separate heightmaps, e.g. one counting
     * leaves and one not.
     */
    public int getHeight(Heightmap.Types type, int x, int z) { return chunks.height(x, z); }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return chunks.blockEntities.get(pos); }

    /** Replacing a block removes its block entity; placing an entity block creates one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags is ignored here; in Minecraft it chooses neighbour updates and client sync.
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        BlockState old = chunks.set(pos.getX(), pos.getY(), pos.getZ(), state);
        if (old == state) return false;
        BlockEntity oldEntity = chunks.blockEntities.remove(pos);
        if (oldEntity != null) oldEntity.setRemoved();
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                chunks.blockEntities.put(pos, created);
            }
        }
        return true;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public List<Entity> getEntities() { return entities; }

    /**
     * Only the entity's position point is tested here; Minecraft matches any entity whose bounding
     * box intersects the box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && box.contains(e.position())) found.add(type.cast(e));
        }
        return found;
    }
}
