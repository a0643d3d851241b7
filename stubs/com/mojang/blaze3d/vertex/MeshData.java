// Stand-in for Minecraft's MeshData: built vertices, each x, y, z (after the pose) and r, g, b, a.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, VertexFormat format, List<float[]> vertices) {
}
