/*
 * Client-side ember particle that falls, shrinks, fades and reddens. The constructor rolls a
 * random lifetime, warm colour and size once and takes the spawn velocity as given. Each tick, the
 * base particle first moves and ages it. This code then shrinks the quad, fades alpha in line with
 * age, decays green and blue while red stays, and adds small Gaussian sideways jitter. The nested
 * provider builds one instance per spawn request and gives it a random sprite from the registered
 * set.
 */
package com.fensavel.atomicbreathrailgunmod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Glowing ember particle that falls slowly, shrinks and fades.
 */
public class BeamEmberParticle extends TextureSheetParticle {

    protected BeamEmberParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // Lifetime is 15 to 29 ticks, since nextInt(15) returns 0 to 14.
        this.lifetime = 15 + this.random.nextInt(15);
        // Positive gravity pulls the ember downward each tick, and with hasPhysics off it passes
        // through blocks instead of colliding.
        this.gravity = 0.04f;
        this.hasPhysics = false;
        this.rCol = 1.0f;
        // Red is fixed at 1 while green is 0.7–1.0 and blue 0.2–0.5, so embers start
        // yellow-orange.
        this.gCol = 0.7f + this.random.nextFloat() * 0.3f;
        this.bCol = 0.2f + this.random.nextFloat() * 0.3f;
        this.quadSize = 0.15f + this.random.nextFloat() * 0.1f;
        this.alpha = 1.0f;
        // Overwrites whatever velocity the base constructor set, so the spawn speed is used
        // exactly.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
    }

    @Override
    public void tick() {
        // super.tick advances age and moves the particle first, so lifeRatio below uses the new
        // age and reaches 1 at end of life, giving alpha 0.
        super.tick();
        float lifeRatio = (float) this.age / this.lifetime;
        // Size shrinks 3% per tick; after 20 ticks it is about 0.97^20 ≈ 0.54 of its start.
        this.quadSize *= 0.97f;
        this.alpha = 1.0f - lifeRatio;
        // Shift color toward red as it ages
        this.gCol *= 0.96f;
        // Blue decays faster than green: after 10 ticks blue is 0.9^10 ≈ 0.35 and green 0.96^10 ≈
        // 0.66 of their start values.
        this.bCol *= 0.9f;
        // Slight horizontal drift
        this.xd += this.random.nextGaussian() * 0.005;
        this.zd += this.random.nextGaussian() * 0.005;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public int getLightColor(float partialTick) {
        return 0xF000F0; // Full bright
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            BeamEmberParticle particle = new BeamEmberParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            // pickSprite takes a random frame from the set, so embers vary in texture.
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
