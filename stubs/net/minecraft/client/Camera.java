// Stand-in for Minecraft's Camera: sits at an entity's eyes and looks where it looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Vector3f look = new Vector3f(0, 0, 1);

    public void setup(Entity entity, float partialTick) {
        position = entity.getEyePosition();
        Vec3 v = entity.getViewVector(partialTick);
        look = new Vector3f((float) v.x, (float) v.y, (float) v.z);
    }

    public Vec3 getPosition() { return position; }
    public Vector3f getLookVector() { return look; }
}
