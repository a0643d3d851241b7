// Stand-in for NeoForge's RegisterShadersEvent: hands loaded core shaders to the mod.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider resources;

    public RegisterShadersEvent(ResourceProvider resources) { this.resources = resources; }

    public ResourceProvider getResourceProvider() { return resources; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        // Calls back at once, unlike NeoForge, which keeps the shader and callback and calls back
        // after the shaders load.
        onLoaded.accept(shader);
    }
}
