// Stand-in for NeoForge's IPayloadContext: lets a payload handler queue work on the receiving thread.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
