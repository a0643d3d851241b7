/*
 * Client-side dust particle that rises while spiralling. The constructor picks a 40–59 tick
 * lifetime, a muted brownish colour and a size, and forces the initial vertical speed upward. Each
 * tick adds a horizontal push whose direction turns with age and a small upward acceleration, and
 * fades alpha in line with age. The provider creates one particle per spawn request and gives it a
 * random sprite.
 */
package com.fensavel.atomicbreathrailgunmod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class VortexDustParticle extends TextureSheetParticle {
    protected VortexDustParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.lifetime = 40 + this.random.nextInt(20);
        // Negative gravity makes the base particle accelerate it upward rather than down.
        this.gravity = -0.02f;
        this.hasPhysics = false;
        this.rCol = 0.5f + this.random.nextFloat() * 0.2f;
        this.gCol = 0.4f + this.random.nextFloat() * 0.15f;
        this.bCol = 0.3f + this.random.nextFloat() * 0.1f;
        this.quadSize = 0.3f + this.random.nextFloat() * 0.3f;
        // Initial velocity with slight random jitter, always moving upward
        this.xd = xSpeed + this.random.nextGaussian() * 0.02;
        // Math.abs mirrors a downward ySpeed upward, then 0.05 to 0.10 is added; for example,
        // ySpeed −0.1 gives yd between 0.15 and 0.20.
        this.yd = Math.abs(ySpeed) + 0.05 + this.random.nextFloat() * 0.05;
        this.zd = zSpeed + this.random.nextGaussian() * 0.02;
    }

    @Override
    public void tick() {
        super.tick();
        // Spiral motion — push horizontal velocity in a direction that rotates with age
        double angle = this.age * 0.15;
        double spiralForce = 0.01;
        this.xd += Math.cos(angle) * spiralForce;
        this.zd += Math.sin(angle) * spiralForce;
        // Gradually rise
        this.yd += 0.002;
        // Fade out
        this.alpha = Math.max(0f, 1f - (float) this.age / this.lifetime);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                        double xSpeed, double ySpeed, double zSpeed) {
            VortexDustParticle particle = new VortexDustParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
