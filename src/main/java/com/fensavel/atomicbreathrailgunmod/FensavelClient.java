/*
 * Client-only setup for the mod id "fensavel": the constructor registers a configuration screen
 * factory with the mod container, and two static handlers on the mod event bus, run by the game
 * while the client loads, attach renderers to the device block entity type and the floating block
 * entity type and bind sprite-set providers to three particle types.
 */
package com.fensavel.atomicbreathrailgunmod;

import com.fensavel.atomicbreathrailgunmod.client.particle.BeamEmberParticle;
import com.fensavel.atomicbreathrailgunmod.client.particle.EnergyArcParticle;
import com.fensavel.atomicbreathrailgunmod.client.particle.VortexDustParticle;
import com.fensavel.atomicbreathrailgunmod.client.renderer.DeviceBlockRenderer;
import com.fensavel.atomicbreathrailgunmod.client.renderer.FloatingBlockRenderer;
import com.fensavel.atomicbreathrailgunmod.init.ModBlockEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "fensavel", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class FensavelClient {

    public FensavelClient(ModContainer container) {
        // ConfigurationScreen::new serves as the factory, so the config screen is built each time
        // it is opened from the mod list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each get() reads a deferred registry entry, so those types must already be registered
        // when this event fires.
        event.registerBlockEntityRenderer(ModBlockEntities.ATOMIC_BREATH_DEVICE.get(), DeviceBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.FLOATING_BLOCK.get(), FloatingBlockRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each provider constructor receives the sprite set the game loads for its particle type.
        event.registerSpriteSet(ModParticles.VORTEX_DUST.get(), VortexDustParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BEAM_EMBER.get(),  BeamEmberParticle.Provider::new);
        event.registerSpriteSet(ModParticles.ENERGY_ARC.get(),  EnergyArcParticle.Provider::new);
    }
}
