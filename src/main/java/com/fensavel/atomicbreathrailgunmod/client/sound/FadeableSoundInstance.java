package com.fensavel.atomicbreathrailgunmod.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * FadeableSoundInstance — fadeOut() 호출 후 지정한 시간에 걸쳐 볼륨이 0으로 페이드아웃되는 루핑 사운드.
 */
public class FadeableSoundInstance extends AbstractTickableSoundInstance {

    private boolean fading = false;
    /**
     * Fixed at construction from the starting volume. Volume 1.0 over 2 seconds loses 0.025 per
     * tick and stops after 40 ticks.
     */
    private final float fadeSpeed; // per tick

    public FadeableSoundInstance(SoundEvent sound, SoundSource source,
                                  float volume, float pitch, float fadeSeconds) {
        super(sound, source, SoundInstance.createUnseededRandom());
        this.volume = volume;
        this.pitch = pitch;
        this.looping = true;
        this.relative = true; // 플레이어에게 상대적

        // 1틱당 감소량 = 초기 볼륨 / (초 × 20틱)
        this.fadeSpeed = volume / (fadeSeconds * 20f);
    }

    /**
     * 페이드아웃 시작.
     */
    public void fadeOut() {
        this.fading = true;
    }

    @Override
    public void tick() {
        if (fading) {
            // Clamped at 0 so stop() runs on the tick the volume first reaches zero. Until
            // fadeOut() is called, the loop plays on.
            volume = Math.max(0f, volume - fadeSpeed);
            if (volume <= 0f) {
                stop();
            }
        }
    }
}
