/*
 * Registers three simple particle types that carry no data beyond their type. They exist only
 * after register has attached the deferred register to the mod event bus.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "fensavel");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VORTEX_DUST =
            PARTICLE_TYPES.register("vortex_dust",
                    () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BEAM_EMBER =
            PARTICLE_TYPES.register("beam_ember",
                    () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ENERGY_ARC =
            PARTICLE_TYPES.register("energy_arc",
                    () -> new SimpleParticleType(false));

    public static void register(IEventBus modEventBus) {
        PARTICLE_TYPES.register(modEventBus);
    }
}
