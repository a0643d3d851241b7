// Stand-in for Minecraft's Blocks: the vanilla blocks the world and the mod use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * Each block here sets only strength or air, while Minecraft's blocks also set map colour,
     * sound, collision and tool needs.
     */
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block STONE = register("stone", Properties.of().strength(1.5f, 6.0f));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5f));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6f));
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0f, 3600000.0f));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0f, 1200.0f));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Properties.of().strength(50.0f, 1200.0f));
    public static final Block MAGMA_BLOCK = register("magma_block", Properties.of().strength(0.5f));
    public static final Block BLACKSTONE = register("blackstone", Properties.of().strength(1.5f, 6.0f));
    public static final Block BASALT = register("basalt", Properties.of().strength(1.25f, 4.2f));
    public static final Block DEEPSLATE = register("deepslate", Properties.of().strength(3.0f, 6.0f));
    public static final Block LAVA = register("lava", Properties.of().strength(100.0f));

    private static Block register(String name, Properties properties) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.parse(name), new Block(properties));
    }

    private Blocks() {}
}
