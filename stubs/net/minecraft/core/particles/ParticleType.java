// Stand-in for Minecraft's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /** The stand-in has no particle limiter to override. */
    protected ParticleType(boolean overrideLimiter) {}
}
