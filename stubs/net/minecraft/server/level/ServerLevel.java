// Stand-in for Minecraft's ServerLevel: the server's world, with chunk tickets, players and the tick of block entities and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.FlatChunks;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<Long, Set<Object>> tickets = new HashMap<>();
    private final Map<BlockPos, CompoundTag> unloadedBlockEntities = new HashMap<>();

    public ServerLevel() { super(new FlatChunks()); }

    /** The storage the integrated client reads too. */
    public FlatChunks chunks() { return chunks; }

    @Override public boolean isClientSide() { return false; }

    public List<ServerPlayer> players() { return players; }

    /** Loaded where a ticket forces the chunk or a player is within 8 chunks. */
    @Override
    public boolean isLoaded(BlockPos pos) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        int cx = SectionPos.blockToSectionCoord(pos.getX()), cz = SectionPos.blockToSectionCoord(pos.getZ());
        if (tickets.containsKey(FlatChunks.key(cx, cz))) return true;
        for (ServerPlayer p : players) {
            BlockPos at = p.blockPosition();
            if (Math.abs((at.getX() >> 4) - cx) <= 8 && Math.abs((at.getZ() >> 4) - cz) <= 8) return true;
        }
        return false;
    }

    /** Adds or removes one ticket; returns whether anything changed. */
    public boolean setChunkTicket(Object ticket, int chunkX, int chunkZ, boolean add) {
        long key = FlatChunks.key(chunkX, chunkZ);
        if (add) return tickets.computeIfAbsent(key, k -> new HashSet<>()).add(ticket);
        Set<Object> held = tickets.get(key);
        if (held == null || !held.remove(ticket)) return false;
        if (held.isEmpty()) tickets.remove(key);
        return true;
    }

    public int forcedChunkCount() { return tickets.size(); }

    /** A player hears a sound within its range; the local player's client plays it. */
    @Override
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer p : players) {
            if (p == except || p.position().distanceTo(Vec3.atCenterOf(pos)) > sound.getRange(volume)) continue;
            Minecraft mc = Minecraft.getInstance();
            if (mc.isLocalServerPlayer(p)) mc.level.playSound(null, pos, sound, source, volume, pitch);
        }
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) players.add(player);
        return super.addFreshEntity(entity);
    }

    /** The host's /setblock and a player breaking a block. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * A block entity whose chunk is no longer loaded is saved, told of the unload and removed; it is
     * made again from that save when its chunk loads again.
     */
    private void unloadAndReloadBlockEntities() {
        for (BlockEntity be : new ArrayList<>(chunks.blockEntities.values())) {
            if (isLoaded(be.getBlockPos())) continue;
            unloadedBlockEntities.put(be.getBlockPos(), be.saveWithoutMetadata(registryAccess()));
            chunks.blockEntities.remove(be.getBlockPos());
            be.onChunkUnloaded();
            be.setRemoved();
        }
        unloadedBlockEntities.entrySet().removeIf(saved -> {
            if (!isLoaded(saved.getKey())) return false;
            BlockState state = getBlockState(saved.getKey());
            if (state.getBlock() instanceof EntityBlock eb && eb.newBlockEntity(saved.getKey(), state) instanceof BlockEntity be) {
                be.setLevel(this);
                be.loadWithComponents(saved.getValue(), registryAccess());
                chunks.blockEntities.put(saved.getKey(), be);
            }
            return true;
        });
    }

    /** Chunk unloads and loads, block entity tickers, then entities; removed entities and dead mobs leave the level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        unloadAndReloadBlockEntities();
        for (BlockEntity be : new ArrayList<>(chunks.blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(e -> e.isRemoved() || (!e.isAlive() && !(e instanceof Player)));
    }
}
