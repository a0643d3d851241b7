// Stand-in for Minecraft's MinecraftServer: one flat level, ticked and then announced on the game bus, and stopped.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();

    public ServerLevel overworld() { return overworld; }

    public void tickServer() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** The game bus hears the stop while the level is still loaded. */
    public void stopServer() { NeoForge.EVENT_BUS.post(new ServerStoppingEvent()); }
}
