/*
 * Draws a floating block entity on the client as its block state, scaled and spun on three axes,
 * and makes it vanish in stages. Blocks that are debris age by lifetime and shrink; blocks that
 * are not debris grow slightly with age and, high on their climb, shrink further. In either late
 * phase a random roll each frame may skip drawing the block and emit particles instead, so the
 * block flickers out more often as it ages or rises.
 */
package com.fensavel.atomicbreathrailgunmod.client.renderer;

import com.fensavel.atomicbreathrailgunmod.entity.FloatingBlockEntity;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders FloatingBlockEntity as a scaled, rotated block.
 * Debris fades out after 70% of its lifetime; lifted blocks dissolve over the top 30% of their
 * climb toward Y 320.
 */
public class FloatingBlockRenderer extends EntityRenderer<FloatingBlockEntity> {

    /**
     * Shared by all renders; each frame's skip and particle choices are drawn from it.
     */
    private static final Random random = new Random();

    public FloatingBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(FloatingBlockEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        BlockState blockState = entity.getBlockState();
        // Air has nothing to draw, so the method returns before doing any other work.
        if (blockState.isAir()) {
            return;
        }

        int lifetime = entity.getLifetime();
        boolean isDebris = entity.isDebris();
        int maxLife = isDebris ? FloatingBlockEntity.DEBRIS_LIFETIME : FloatingBlockEntity.MAX_LIFETIME;
        // The debris and lifted variants are measured against different maximum lifetimes, so the
        // same tick count gives different fractions.
        float lifeFraction = (float) lifetime / maxLife;

        // Lifted blocks dissolve once past 70% of the way from their start height to Y 320
        if (!isDebris) {
            float maxHeight = 320.0f;
            float startY = entity.getStartY();
            float heightRange = maxHeight - startY;
            // Example: start Y 64 gives a range of 256; at Y 256 the fraction is 192/256 = 0.75. A
            // start at or above 320 gives 0, so no dissolving.
            float heightFraction = heightRange > 0 ? (float)(entity.getY() - startY) / heightRange : 0;

            if (heightFraction > 0.70f) {
                float dissolve = (heightFraction - 0.70f) / 0.30f;
                // Continuing the example: 0.75 gives a dissolve of about 0.167, so the block is
                // skipped in about 6.7% of frames, rising to 40% at Y 320.
                if (random.nextFloat() < dissolve * 0.4f) {
                    // Particles are added only on the client side; the draw is skipped either way
                    // once the roll succeeds.
                    if (entity.level().isClientSide()) {
                        for (int i = 0; i < 2; i++) {
                            entity.level().addParticle(
                                    ModParticles.VORTEX_DUST.get(),
                                    entity.getX() + random.nextGaussian() * 0.3,
                                    entity.getY() + random.nextGaussian() * 0.3,
                                    entity.getZ() + random.nextGaussian() * 0.3,
                                    random.nextGaussian() * 0.02, 0.05, random.nextGaussian() * 0.02);
                        }
                    }
                    return; // Skip drawing the block this frame
                }
            }
        }

        // Debris fade-out at 0.70 lifetime
        if (isDebris && lifeFraction > 0.70f) {
            float fade = (lifeFraction - 0.70f) / 0.30f;
            // Example: a life fraction of 0.85 gives a fade of 0.5, so a quarter of frames show
            // one ember instead of the block; at the end of its life, half do.
            if (random.nextFloat() < fade * 0.5f) {
                if (entity.level().isClientSide()) {
                    entity.level().addParticle(
                            ModParticles.BEAM_EMBER.get(),
                            entity.getX(), entity.getY(), entity.getZ(),
                            random.nextGaussian() * 0.05, 0.02, random.nextGaussian() * 0.05);
                }
                // Skipping here also skips super.render, just like the lifted block's skip above.
                return;
            }
        }

        poseStack.pushPose();

        // Debris shrinks with age; lifted blocks grow slightly and shrink while dissolving
        float scale;
        if (isDebris) {
            // A debris block at the end of its life is drawn at 0.7 of its size; at a fraction of
            // 0.85 it is 0.745.
            scale = 1.0f - lifeFraction * 0.30f;
        } else {
            scale = 1.0f + lifeFraction * 0.15f;
            // Apply dissolve scale reduction
            float maxHeight = 320.0f;
            float startY = entity.getStartY();
            float heightRange = maxHeight - startY;
            float heightFraction = heightRange > 0 ? (float)(entity.getY() - startY) / heightRange : 0;
            if (heightFraction > 0.70f) {
                float dissolve = (heightFraction - 0.70f) / 0.30f;
                // At the 0.75 height fraction above, the size is multiplied by about 0.933; at Y
                // 320 it is multiplied by 0.6.
                scale *= (1.0f - dissolve * 0.40f);
            }
        }
        poseStack.scale(scale, scale, scale);

        // Rotations are applied X, then Y, then Z, each using the entity's angle for the current
        // partial tick, and scaling comes before them, so the block shrinks evenly about its
        // centre.
        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getRotationX(partialTick)));
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getRotationY(partialTick)));
        poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getRotationZ(partialTick)));

        // Moves the block's corner to the origin so that the unit cube drawn next turns and scales
        // about its centre, not about a corner.
        poseStack.translate(-0.5, -0.5, -0.5);

        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        blockRenderer.renderSingleBlock(blockState, poseStack, bufferSource,
                packedLight, OverlayTexture.NO_OVERLAY);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(FloatingBlockEntity entity) {
        // The block is drawn from the shared block atlas through the block renderer, so this
        // texture is never used for a model of its own.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
