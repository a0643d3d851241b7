// Stand-in for Minecraft's AbstractSoundInstance: a sound's id, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float volume = 1.0f;
    protected float pitch = 1.0f;
    protected boolean looping;
    protected boolean relative;

    /**
     * Source and random are ignored here; Minecraft's constructor keeps both.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.getLocation();
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public float getVolume() { return volume; }
}
