// Stand-in for NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Every key mapping is already in KeyMapping.ALL, where the host's key presses find it. */
    public void register(KeyMapping mapping) {}
}
