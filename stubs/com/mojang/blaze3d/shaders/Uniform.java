// Stand-in for Minecraft's Uniform: a shader value the renderer sets.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final float[] values;

    public Uniform(int count) { this.values = new float[count]; }

    public float[] values() { return values; }

    public void set(float x) { values[0] = x; }

    public void set(float x, float y, float z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }
}
