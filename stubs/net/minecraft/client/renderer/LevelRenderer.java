// Stand-in for Minecraft's LevelRenderer: the target of the mod's cloud mixin.
package net.minecraft.client.renderer;

public class LevelRenderer {
    /** Vanilla clouds; the stand-in draws none. */
    public void renderClouds() {}
}
