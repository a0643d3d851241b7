/*
 * Carries a beam-fire event from server to clients as a small record: the device's block position
 * plus two integers, radius and color mode. TYPE names the payload and STREAM_CODEC turns it into
 * bytes and back; ModPayloads registers both, so a received packet reaches the client handler.
 */
package com.fensavel.atomicbreathrailgunmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> Client: tells clients to play the beam effect at the given device.
 */
public record BeamFirePayload(BlockPos devicePos, int radius, int colorMode)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BeamFirePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("fensavel", "beam_fire"));

    /**
     * Fields are written and read in this exact order: position, then radius, then color mode;
     * reordering either side breaks decoding.
     */
    public static final StreamCodec<FriendlyByteBuf, BeamFirePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, BeamFirePayload::devicePos,
                    ByteBufCodecs.INT, BeamFirePayload::radius,
                    ByteBufCodecs.INT, BeamFirePayload::colorMode,
                    BeamFirePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
