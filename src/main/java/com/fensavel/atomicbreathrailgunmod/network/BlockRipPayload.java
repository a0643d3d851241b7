/*
 * Sends a center position and the list of block positions ripped around it from server to clients.
 * STREAM_CODEC encodes the center, then the list, and rebuilds the record with its canonical
 * constructor.
 */
package com.fensavel.atomicbreathrailgunmod.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> Client: sends the positions of blocks ripped around a center.
 */
public record BlockRipPayload(
        BlockPos centerPos,
        List<BlockPos> rippedPositions
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BlockRipPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("fensavel", "block_rip"));

    public static final StreamCodec<FriendlyByteBuf, BlockRipPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, BlockRipPayload::centerPos,
                    BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list()), BlockRipPayload::rippedPositions,
                    BlockRipPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
