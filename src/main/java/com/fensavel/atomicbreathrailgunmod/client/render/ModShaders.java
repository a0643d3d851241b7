/*
 * Loads the vortex_cloud shader program on the client when the mod event bus fires the
 * shader-registration event, and keeps the loaded instance in a static field for renderers to
 * fetch. The field is null until the registration callback runs, so getVortexCloudShader can
 * return null and callers must check it.
 */
package com.fensavel.atomicbreathrailgunmod.client.render;

import com.fensavel.atomicbreathrailgunmod.Fensavel;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

@EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ModShaders {

    @Nullable
    private static ShaderInstance vortexCloudShader;

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // Building the ShaderInstance reads the program through the event's resource provider and
        // may throw IOException, which propagates out of this handler. The field is set only
        // through the callback passed to registerShader.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("fensavel", "vortex_cloud"),
                        DefaultVertexFormat.POSITION_COLOR
                ),
                shader -> vortexCloudShader = shader
        );
        Fensavel.LOGGER.info("Registered vortex_cloud volumetric shader");
    }

    @Nullable
    public static ShaderInstance getVortexCloudShader() {
        return vortexCloudShader;
    }
}
