// Stand-in for GeckoLib's GeoBlockRenderer: the stand-in has no model renderer, so the base draws nothing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T> {
    public GeoBlockRenderer(GeoModel<T> model) {}

    @Override
    public void render(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {}
}
