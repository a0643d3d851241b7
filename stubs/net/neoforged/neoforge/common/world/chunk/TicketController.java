// Stand-in for NeoForge's TicketController: forces chunks loaded, one ticket per controller, owner and chunk.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public final class TicketController {
    private final ResourceLocation id;
    boolean registered;

    public TicketController(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }

    /** Only a controller registered through RegisterTicketControllersEvent may force chunks. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!registered) throw new IllegalStateException("Ticket controller " + id + " is not registered");
        return level.setChunkTicket(new Ticket(id, owner, ticking), chunkX, chunkZ, add);
    }

    private record Ticket(ResourceLocation controller, BlockPos owner, boolean ticking) {}
}
