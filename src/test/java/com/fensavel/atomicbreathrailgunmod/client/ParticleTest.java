/*
 * Spawns one particle of each of the mod's three particle types through the client level, then
 * ticks the particle engine by hand to check the class each provider makes and how each particle
 * moves, fades and dies.
 */
package com.fensavel.atomicbreathrailgunmod.client;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.HostWorld;
import com.fensavel.atomicbreathrailgunmod.client.particle.BeamEmberParticle;
import com.fensavel.atomicbreathrailgunmod.client.particle.EnergyArcParticle;
import com.fensavel.atomicbreathrailgunmod.client.particle.VortexDustParticle;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;

import org.junit.jupiter.api.Test;

import net.minecraft.client.particle.Particle;

class ParticleTest {

    /**
     * getLast relies on the engine appending each new particle to the end of its list, so it
     * returns the one just added.
     */
    private static Particle spawn(net.minecraft.core.particles.SimpleParticleType type, double ySpeed) {
        MC.level.addParticle(type, 0, 0, 0, 0, ySpeed, 0);
        return MC.particleEngine.particles.getLast();
    }

    @Test
    void eachProviderMakesAParticleThatMovesFadesAndDies() throws Exception {
        HostWorld.start();
        // The speed given is downward; the test expects the dust to rise anyway.
        Particle dust = spawn(ModParticles.VORTEX_DUST.get(), -0.2);
        Particle ember = spawn(ModParticles.BEAM_EMBER.get(), 0.05);
        Particle arc = spawn(ModParticles.ENERGY_ARC.get(), 0);
        assertInstanceOf(VortexDustParticle.class, dust);
        assertInstanceOf(BeamEmberParticle.class, ember);
        assertInstanceOf(EnergyArcParticle.class, arc);

        MC.particleEngine.tick();
        assertTrue(dust.getPos().y > 0, "dust rises even when sent downward");
        assertTrue(ember.getPos().y > 0 && ember.getAlpha() < 1.0f);
        // After one tick the arc's alpha must lie between 0.75 inclusive and 1 exclusive.
        assertTrue(arc.getAlpha() < 1.0f && arc.getAlpha() >= 0.75f, "an arc fades within 4 to 7 ticks");
        for (int i = 0; i < 3; i++) MC.particleEngine.tick();
        float dustAlpha = dust.getAlpha();
        for (int i = 0; i < 3; i++) MC.particleEngine.tick();
        assertTrue(dust.getAlpha() < dustAlpha);
        // This is the eighth tick since spawning, 1 + 3 + 3 + 1, one past the longest arc life
        // named in the message.
        MC.particleEngine.tick();
        assertTrue(!arc.isAlive(), "an arc lives 4 to 7 ticks and is dropped on the tick after");
        // 60 more ticks must outlast every dust and ember particle too, leaving the engine's list
        // empty.
        for (int i = 0; i < 60; i++) MC.particleEngine.tick();
        assertTrue(MC.particleEngine.particles.isEmpty());
    }
}
