/*
 * Tells clients to show the visuals of one explosion ring, given the center, the radius and which
 * ring is current. As with the other payloads, a TYPE id is paired with a codec that writes the
 * three fields in order and rebuilds the record.
 */
package com.fensavel.atomicbreathrailgunmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> Client: visuals for a specific explosion ring.
 */
public record ExplosionVisualPayload(BlockPos center, int radius, int currentRing)
        implements CustomPacketPayload {

    /**
     * The id fensavel:explosion_visual must differ from the mod's other payload ids, because the
     * receiver picks the codec and handler by it.
     */
    public static final CustomPacketPayload.Type<ExplosionVisualPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("fensavel", "explosion_visual"));

    public static final StreamCodec<FriendlyByteBuf, ExplosionVisualPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, ExplosionVisualPayload::center,
                    ByteBufCodecs.INT, ExplosionVisualPayload::radius,
                    ByteBufCodecs.INT, ExplosionVisualPayload::currentRing,
                    ExplosionVisualPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
