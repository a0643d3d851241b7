/*
 * Tracks and draws the railgun's target on the client. After each tick of the local player,
 * onPlayerTick clears targetedBlock. If the railgun is in either hand, it then sets the field to
 * the block the player's view ray hits within FensaVelItem.RANGE. onRenderLevel reads the same
 * static field once per frame and draws a translucent orange box over that block, and
 * getTargetedBlock hands the same value to other code. Because the field is reset every tick,
 * putting the railgun away or aiming past the range removes the box by the next tick.
 */
package com.fensavel.atomicbreathrailgunmod.client.event;

import com.fensavel.atomicbreathrailgunmod.client.render.ModRenderTypes;
import com.fensavel.atomicbreathrailgunmod.item.FensaVelItem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Matrix4f;

/**
 * While the local player holds the railgun, the block under the crosshair within the railgun's
 * range is the target, and its box is drawn through walls.
 */
@EventBusSubscriber(modid = "fensavel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class TargetingHandler {

    /**
     * Null when nothing is targeted; only onPlayerTick writes it.
     */
    @Nullable
    private static BlockPos targetedBlock = null;

    /** Corner indices of the box's 12 triangles, two per face. */
    private static final int[] BOX_TRIANGLES = {
            0, 1, 3, 0, 3, 2,  4, 6, 7, 4, 7, 5,  0, 4, 5, 0, 5, 1,
            2, 3, 7, 2, 7, 6,  0, 2, 6, 0, 6, 4,  1, 5, 7, 1, 7, 3
    };

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Skips ticks of any player entity other than the local one, so the field always reflects
        // the local player's aim.
        if (mc.player == null || mc.player != event.getEntity()) return;

        boolean holding = mc.player.getMainHandItem().getItem() instanceof FensaVelItem ||
                          mc.player.getOffhandItem().getItem() instanceof FensaVelItem;
        targetedBlock = null;
        if (holding) {
            // Partial tick 1.0 and no fluid hits match the pick in FensaVelItem.use, so the box
            // marks the block a shot would start its session on.
            HitResult hit = mc.player.pick(FensaVelItem.RANGE, 1.0f, false);
            if (hit.getType() == HitResult.Type.BLOCK) {
                targetedBlock = ((BlockHitResult) hit).getBlockPos();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (targetedBlock == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Vec3 cam = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Moves the origin to the block's minimum corner relative to the camera, since the pose
        // stack is camera-relative.
        poseStack.translate(targetedBlock.getX() - cam.x, targetedBlock.getY() - cam.y, targetedBlock.getZ() - cam.z);
        Matrix4f matrix = poseStack.last().pose();

        // The box is inflated slightly so it does not flicker against the block's faces.
        float lo = -0.002f, hi = 1.002f;
        ModRenderTypes.TARGET_HIGHLIGHT.setupRenderState();
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        for (int corner : BOX_TRIANGLES) {
            // Each corner index encodes its position in bits: 4 selects x, 2 selects y and 1
            // selects z, so corner 5 (binary 101) is (hi, lo, hi). The 36 indices give 12
            // triangles.
            builder.addVertex(matrix, (corner & 4) != 0 ? hi : lo, (corner & 2) != 0 ? hi : lo, (corner & 1) != 0 ? hi : lo)
                    .setColor(1.0f, 0.35f, 0.1f, 0.35f);
        }
        BufferUploader.drawWithShader(builder.buildOrThrow());
        ModRenderTypes.TARGET_HIGHLIGHT.clearRenderState();

        poseStack.popPose();
    }

    @Nullable
    public static BlockPos getTargetedBlock() {
        return targetedBlock;
    }
}
