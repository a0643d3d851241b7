// Stand-in for Minecraft's NbtUtils: block states to and from saved data, by block id.
package net.minecraft.nbt;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        return tag;
    }

    /** An unknown or missing name reads as air. */
    public static BlockState readBlockState(HolderLookup<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name")) return Blocks.AIR.defaultBlockState();
        return blocks.get(ResourceLocation.parse(tag.getString("Name")))
                .map(Block::defaultBlockState).orElse(Blocks.AIR.defaultBlockState());
    }

    private NbtUtils() {}
}
