// Stand-in for Minecraft's Heightmap: the kinds of surface height a level answers.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING }

    private Heightmap() {}
}
