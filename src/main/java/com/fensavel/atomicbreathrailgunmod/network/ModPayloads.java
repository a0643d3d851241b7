/*
 * Registers the four server-to-client payloads with NeoForge when the mod event bus fires
 * RegisterPayloadHandlersEvent. Each registration pairs a payload's TYPE and STREAM_CODEC with a
 * handler that passes the decoded record to AtmosphereHandler. Packets are decoded as they arrive,
 * and the effects run later on the client's main thread.
 */
package com.fensavel.atomicbreathrailgunmod.network;

import com.fensavel.atomicbreathrailgunmod.client.event.AtmosphereHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "fensavel", bus = EventBusSubscriber.Bus.MOD)
public class ModPayloads {

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar is scoped to the fensavel namespace and tagged with a version string that
        // the channel carries for both sides.
        PayloadRegistrar registrar = event.registrar("fensavel").versioned("1.0.0");

        registrar.playToClient(
                CountdownSyncPayload.TYPE,
                CountdownSyncPayload.STREAM_CODEC,
                (payload, context) -> {
                    // enqueueWork defers the call from the network thread to the main client
                    // thread, so AtmosphereHandler runs where client game state is updated.
                    context.enqueueWork(() -> AtmosphereHandler.handleCountdownSync(payload));
                }
        );

        registrar.playToClient(
                BeamFirePayload.TYPE,
                BeamFirePayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> AtmosphereHandler.handleBeamFire(payload));
                }
        );

        registrar.playToClient(
                BlockRipPayload.TYPE,
                BlockRipPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> AtmosphereHandler.handleBlockRip(payload));
                }
        );

        registrar.playToClient(
                ExplosionVisualPayload.TYPE,
                ExplosionVisualPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> AtmosphereHandler.handleExplosionVisual(payload));
                }
        );
    }
}
