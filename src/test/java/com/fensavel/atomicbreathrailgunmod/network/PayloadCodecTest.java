/*
 * Encodes each network payload with its stream codec into a fresh Netty buffer and decodes it
 * back, requiring an equal payload and no unread bytes, so encode and decode must write and read
 * the same fields in the same order.
 */
package com.fensavel.atomicbreathrailgunmod.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

class PayloadCodecTest {

    private static <T> void roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        // Leftover bytes would mean decode reads less than encode writes, even when the decoded
        // payload still compares equal.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void eachCodecReadsBackWhatItWrote() {
        // Negative, large and low coordinates exercise the block position encoding beyond small
        // positive values.
        BlockPos pos = new BlockPos(-1234, -60, 98765);
        roundTrip(CountdownSyncPayload.STREAM_CODEC, new CountdownSyncPayload(pos, 600, 1, 1200));
        roundTrip(BeamFirePayload.STREAM_CODEC, new BeamFirePayload(pos, 250, 2));
        roundTrip(ExplosionVisualPayload.STREAM_CODEC, new ExplosionVisualPayload(pos, 350, 42));
        roundTrip(BlockRipPayload.STREAM_CODEC, new BlockRipPayload(pos,
                List.of(new BlockPos(1, 2, 3), new BlockPos(-4, 319, -6), pos)));
        // An empty position list must round-trip as well, along with one holding y 319 and the
        // origin position itself.
        roundTrip(BlockRipPayload.STREAM_CODEC, new BlockRipPayload(pos, List.of()));
    }
}
