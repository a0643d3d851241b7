// Stand-in for Minecraft's GlStateManager: the blend factors.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    public enum SourceFactor { ONE, SRC_ALPHA }
    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA }

    private GlStateManager() {}
}
