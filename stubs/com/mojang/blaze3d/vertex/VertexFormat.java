// Stand-in for Minecraft's VertexFormat: names a vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode { TRIANGLES, TRIANGLE_STRIP, QUADS }
}
