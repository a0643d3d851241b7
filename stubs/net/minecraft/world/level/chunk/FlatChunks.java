// Stand-in for Minecraft's chunk storage: blocks per 16x16x16 section, generated flat on first access, with heightmaps and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FlatChunks {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static final int SECTIONS = (MAX_Y - MIN_Y) >> 4;

    private final Map<Long, Chunk> chunks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    private static final class Chunk {
        final BlockState[][] sections = new BlockState[SECTIONS][];
        final int[] height = new int[256];
    }

    public static long key(int chunkX, int chunkZ) { return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL); }

    /** Bedrock at the bottom, six layers of stone, two of dirt and grass on top. */
    private Chunk chunk(int chunkX, int chunkZ) {
        // The surface lands at y -54 with grass at -55, unlike Minecraft's default superflat,
        // which has no stone and puts grass at -61.
        return chunks.computeIfAbsent(key(chunkX, chunkZ), k -> {
            Chunk c = new Chunk();
            BlockState[] bottom = new BlockState[4096];
            for (int i = 0; i < 4096; i++) {
                int y = (i >> 8) + MIN_Y;
                bottom[i] = y == MIN_Y ? Blocks.BEDROCK.defaultBlockState()
                        : y <= MIN_Y + 6 ? Blocks.STONE.defaultBlockState()
                        : y <= MIN_Y + 8 ? Blocks.DIRT.defaultBlockState()
                        : y == MIN_Y + 9 ? Blocks.GRASS_BLOCK.defaultBlockState()
                        : Blocks.AIR.defaultBlockState();
            }
            c.sections[0] = bottom;
            java.util.Arrays.fill(c.height, MIN_Y + 10);
            return c;
        });
    }

    private static int index(int x, int y, int z) { return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15); }

    public BlockState get(int x, int y, int z) {
        // Outside the build height this gives plain air, where Minecraft's Level gives void air.
        if (y < MIN_Y || y >= MAX_Y) return Blocks.AIR.defaultBlockState();
        BlockState[] section = chunk(x >> 4, z >> 4).sections[(y - MIN_Y) >> 4];
        return section == null ? Blocks.AIR.defaultBlockState() : section[index(x, y, z)];
    }

    /** Returns the state that was there. */
    public BlockState set(int x, int y, int z, BlockState state) {
        Chunk c = chunk(x >> 4, z >> 4);
        int s = (y - MIN_Y) >> 4;
        if (c.sections[s] == null) {
            if (state.isAir()) return state;
            c.sections[s] = new BlockState[4096];
            java.util.Arrays.fill(c.sections[s], Blocks.AIR.defaultBlockState());
        }
        int i = index(x, y, z);
        BlockState old = c.sections[s][i];
        c.sections[s][i] = state;
        int column = ((z & 15) << 4) | (x & 15);
        if (!state.isAir() && y + 1 > c.height[column]) {
            c.height[column] = y + 1;
        } else if (state.isAir() && y + 1 == c.height[column]) {
            int top = y;
            while (top > MIN_Y && get(x, top - 1, z).isAir()) top--;
            c.height[column] = top;
        }
        return old;
    }

    /** One above the highest block that is not air, or the minimum height for an empty column. */
    public int height(int x, int z) { return chunk(x >> 4, z >> 4).height[((z & 15) << 4) | (x & 15)]; }
}
