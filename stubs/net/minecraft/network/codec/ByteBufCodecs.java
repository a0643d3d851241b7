// Stand-in for Minecraft's ByteBufCodecs: the int codec and the list operation the payloads use.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> INT =
            StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);

    /** A VarInt count, then each element. */
    public static <V> StreamCodec.CodecOperation<FriendlyByteBuf, V, List<V>> list() {
        return element -> StreamCodec.of(
                (buf, list) -> {
                    buf.writeVarInt(list.size());
                    for (V v : list) element.encode(buf, v);
                },
                buf -> {
                    int n = buf.readVarInt();
                    List<V> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) list.add(element.decode(buf));
                    return list;
                });
    }

    private ByteBufCodecs() {}
}
