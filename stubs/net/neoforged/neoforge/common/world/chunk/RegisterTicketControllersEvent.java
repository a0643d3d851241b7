// Stand-in for NeoForge's RegisterTicketControllersEvent: the mod bus event that registers ticket controllers.
package net.neoforged.neoforge.common.world.chunk;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
    private final List<TicketController> registered = new ArrayList<>();

    public void register(TicketController controller) {
        controller.registered = true;
        registered.add(controller);
    }
}
