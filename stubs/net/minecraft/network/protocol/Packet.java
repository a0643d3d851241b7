// Stand-in for Minecraft's Packet: something sent to a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
