/*
 * Syncs one device's countdown to clients: its position, the ticks left, a state integer and the
 * total ticks. The codec writes these four fields in declaration order and builds a new record
 * from them on the receiving side.
 */
package com.fensavel.atomicbreathrailgunmod.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> Client: syncs a device's countdown state to clients.
 */
public record CountdownSyncPayload(BlockPos devicePos, int ticksRemaining, int state, int totalTicks)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CountdownSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("fensavel", "countdown_sync"));

    /**
     * Each INT is a fixed four-byte value, so ticks and totals may be any int, negatives included.
     * The order here must match the record components, or the constructor gets values in the wrong
     * slots.
     */
    public static final StreamCodec<FriendlyByteBuf, CountdownSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, CountdownSyncPayload::devicePos,
                    ByteBufCodecs.INT, CountdownSyncPayload::ticksRemaining,
                    ByteBufCodecs.INT, CountdownSyncPayload::state,
                    ByteBufCodecs.INT, CountdownSyncPayload::totalTicks,
                    CountdownSyncPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
