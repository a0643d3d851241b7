// Stand-in for NeoForge's ClientPlayerNetworkEvent: the local player's connection to a world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted on the game bus when the local player leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
