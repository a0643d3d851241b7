// Stand-in for Minecraft's TickableSoundInstance: a sound that changes each tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    void tick();
    boolean isStopped();
}
