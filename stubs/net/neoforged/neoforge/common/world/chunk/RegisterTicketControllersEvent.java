// Stand-in for NeoForge's RegisterTicketControllersEvent: the mod bus event that registers ticket controllers.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) {
        controller.registered = true;
    }
}
