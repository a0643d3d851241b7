/*
 * Sets up the client renderer for the atomic breath device block entity using a GeckoLib block
 * model, but its render override has an empty body, so nothing is drawn for the block entity
 * through this renderer.
 */
package com.fensavel.atomicbreathrailgunmod.client.renderer;

import com.fensavel.atomicbreathrailgunmod.block.AtomicBreathDeviceBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class DeviceBlockRenderer extends GeoBlockRenderer<AtomicBreathDeviceBlockEntity> {

    public DeviceBlockRenderer(BlockEntityRendererProvider.Context context) {
        // DefaultedBlockGeoModel works out its model, texture and animation files from this one
        // namespace and path, so all three must exist under that name.
        super(new DefaultedBlockGeoModel<>(
                ResourceLocation.fromNamespaceAndPath("fensavel", "atomic_device")));
    }

    /**
     * An empty body replaces GeckoLib's drawing, so the model built above is never submitted for
     * this block entity.
     */
    @Override
    public void render(AtomicBreathDeviceBlockEntity animatable, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
    }
}
