// Stand-in for NeoForge's RegisterGuiLayersEvent: adds HUD layers that the client draws each frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (Minecraft.getInstance().guiLayers.putIfAbsent(id, layer) != null) throw new IllegalArgumentException("Duplicate layer " + id);
    }
}
