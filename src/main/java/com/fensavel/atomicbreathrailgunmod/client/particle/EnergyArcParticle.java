/*
 * Client particle and its factory. Provider builds an EnergyArcParticle at the spawn point with
 * the caller's velocity and gives it a random sprite from its set. Each tick the particle then
 * ages, with its alpha falling linearly until the base class removes it at the end of its
 * lifetime.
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
 * Short-lived electric arc around a charging device: full-bright, bluish white, fading over 4 to
 * 7 ticks.
 */
public class EnergyArcParticle extends TextureSheetParticle {

    /**
     * The caller's velocity is kept as given, as in BeamEmberParticle.
     */
    protected EnergyArcParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // nextInt(4) yields 0 to 3, so the lifetime is 4 to 7 ticks.
        this.lifetime = 4 + this.random.nextInt(4);
        this.gravity = 0.0f;
        this.hasPhysics = false;
        // Red ends up in 0.6 to 0.8 and green in 0.7 to 0.9, against full blue.
        this.rCol = 0.6f + this.random.nextFloat() * 0.2f;
        this.gCol = 0.7f + this.random.nextFloat() * 0.2f;
        this.bCol = 1.0f;
        this.quadSize = 0.2f + this.random.nextFloat() * 0.2f;
        this.alpha = 1.0f;
        // Set after the superclass constructor, so whatever velocity it computed is replaced by
        // the caller's values.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
    }

    @Override
    public void tick() {
        // super.tick() advances the age first, so with a lifetime of 5 the alpha after the second
        // tick is 1 - 2/5 = 0.6.
        super.tick();
        // Fades linearly to zero over the lifetime.
        this.alpha = Math.max(0f, 1.0f - (float) this.age / this.lifetime);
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
            EnergyArcParticle particle = new EnergyArcParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
