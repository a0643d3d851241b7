// Stand-in for Minecraft's DeltaTracker: the fraction of a tick a frame is drawn at.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
