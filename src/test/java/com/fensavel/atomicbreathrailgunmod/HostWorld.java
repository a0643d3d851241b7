package com.fensavel.atomicbreathrailgunmod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

/** Loads the mod through the stand-in loader and starts a flat world with the player at 0.5, 0.5. */
public final class HostWorld {
    public static final Minecraft MC = Minecraft.getInstance();

    public static ServerLevel start() throws Exception {
        return start(0.5, 0.5);
    }

    public static ServerLevel start(double x, double z) throws Exception {
        ModLoader.load();
        return MC.startSingleplayer(x, z).overworld();
    }

    /** A payload sent from the server to the local player, handled on the client's next tick. */
    public static void send(CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(MC.getServerPlayer(), payload);
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) MC.runTick();
    }

    public static <T extends CustomPacketPayload> List<T> received(Class<T> type) {
        return MC.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private HostWorld() {}
}
