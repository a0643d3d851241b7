// Stand-in for Minecraft's LocalPlayer: the client's own player, whose position follows the server.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) { super(level); }

    /** The server moves players; the client only shows where they are. */
    @Override public void tick() {}

    @Override public void displayClientMessage(Component message, boolean overlay) {}
}
