/*
 * Registers ten sound events through one helper, which names each event with the same fensavel id
 * it is registered under. The events exist only after register(IEventBus) has attached the
 * deferred register to the mod event bus.
 */
package com.fensavel.atomicbreathrailgunmod.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "fensavel");

    /**
     * Overloads the public register by parameter type. Each event's location equals its registry
     * id, and the variable range means hearing distance grows with the volume the sound is played
     * at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("fensavel", name)));
    }

    /**
     * These initialisers call the helper during class initialisation, so SOUND_EVENTS must stay
     * declared above them or the helper would see it as null.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> COUNTDOWN_AMBIENCE = register("countdown_ambience");
    public static final DeferredHolder<SoundEvent, SoundEvent> COUNTDOWN_WARNING = register("countdown_warning");
    public static final DeferredHolder<SoundEvent, SoundEvent> COUNTDOWN_TICK = register("countdown_tick");
    public static final DeferredHolder<SoundEvent, SoundEvent> EARTH_RUMBLE = register("earth_rumble");
    public static final DeferredHolder<SoundEvent, SoundEvent> BEAM_CHARGE = register("beam_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> BEAM_FIRE = register("beam_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> BEAM_SUSTAIN = register("beam_sustain");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_BOOM = register("explosion_boom");
    public static final DeferredHolder<SoundEvent, SoundEvent> BEAM_COOLDOWN = register("beam_cooldown");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIGHTNING_CRACK = register("lightning_crack");

    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
