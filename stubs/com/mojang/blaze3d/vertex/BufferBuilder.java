// Stand-in for Minecraft's BufferBuilder: collects transformed, coloured vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<float[]> vertices = new ArrayList<>();
    private boolean built;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0f));
        // Colour defaults to opaque white and the format goes unchecked; Minecraft's BufferBuilder
        // throws when a vertex lacks an element of its format.
        vertices.add(new float[]{v.x, v.y, v.z, 1, 1, 1, 1});
        return this;
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r; v[4] = g; v[5] = b; v[6] = a;
        return this;
    }

    public MeshData buildOrThrow() {
        if (built) throw new IllegalStateException("Buffer already built");
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        built = true;
        return new MeshData(mode, format, vertices);
    }
}
