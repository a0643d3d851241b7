package com.fensavel.atomicbreathrailgunmod;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModLoader;

/** Loads the mod through the stand-in loader and starts a flat world with the player at 0.5, 0.5. */
final class HostWorld {
    static final Minecraft MC = Minecraft.getInstance();

    static ServerLevel start() throws Exception {
        ModLoader.load();
        return MC.startSingleplayer(0.5, 0.5).overworld();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) MC.runTick();
    }

    static <T extends CustomPacketPayload> List<T> received(Class<T> type) {
        return MC.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private HostWorld() {}
}
