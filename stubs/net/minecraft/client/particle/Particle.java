// Stand-in for Minecraft's Particle: moves by its speed under gravity and drag, and dies when its lifetime is up.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z;
    protected double xd, yd, zd;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98f;
    protected boolean hasPhysics = true;
    protected float rCol = 1.0f, gCol = 1.0f, bCol = 1.0f, alpha = 1.0f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.lifetime = 4 + random.nextInt(36);
    }

    /** The base jitters the given speed by up to 10% of a block a tick. */
    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.xd = xSpeed + (random.nextDouble() - 0.5) * 0.2;
        this.yd = ySpeed + (random.nextDouble() - 0.5) * 0.2;
        this.zd = zSpeed + (random.nextDouble() - 0.5) * 0.2;
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        // hasPhysics is never read here, so particles pass through blocks, while Minecraft's
        // particles stop against blocks when it is set.
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    /**
     * Fixed at 0 here, while Minecraft returns the packed light at the particle's block.
     */
    public int getLightColor(float partialTick) { return 0; }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public Vec3 getPos() { return new Vec3(x, y, z); }
    public float getAlpha() { return alpha; }
}
