// Stand-in for NeoForge's PacketDistributor: writes each payload with its registered codec, reads it back, and hands it to the local client's handler.
package net.neoforged.neoforge.network;

import javax.annotation.Nullable;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(player, payload);
        for (CustomPacketPayload p : more) send(player, p);
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload payload, CustomPacketPayload... more) {
        Vec3 at = new Vec3(x, y, z);
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.position().distanceTo(at) <= radius) sendToPlayer(player, payload, more);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        StreamCodec codec = registration.codec();
        codec.encode(buf, payload);
        Object received = codec.decode(buf);
        Minecraft mc = Minecraft.getInstance();
        // Unlike NeoForge, which sends over the player's connection, this stub delivers only to
        // the local client of the local server player and silently drops the payload for anyone
        // else, after encoding and decoding it anyway.
        if (!mc.isLocalServerPlayer(player)) return;
        mc.received.add((CustomPacketPayload) received);
        ((IPayloadHandler) registration.handler()).handle(received, mc::execute);
    }

    private PacketDistributor() {}
}
