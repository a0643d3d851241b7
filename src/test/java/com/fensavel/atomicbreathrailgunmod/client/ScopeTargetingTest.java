/*
 * Checks scope zoom and block targeting on the client. The scope key eases the field of view from
 * 70 toward 15 only while the railgun is in the main hand, and the HUD then shows the zoom
 * percentage and the distance to the target. The block under the crosshair is reported by
 * TargetingHandler and outlined by a box drawn without depth test, and both clear when the player
 * looks away. Both tests start with a stone block 20 blocks along x and the player looking at its
 * centre.
 */
package com.fensavel.atomicbreathrailgunmod.client;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.HostWorld;
import com.fensavel.atomicbreathrailgunmod.client.event.TargetingHandler;
import com.fensavel.atomicbreathrailgunmod.init.ModItems;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class ScopeTargetingTest {
    private static final BlockPos TARGET = new BlockPos(20, -54, 0);

    private static boolean highlightDrawn() {
        // 36 vertices in plain triangles is a cube, 6 faces of 2 triangles of 3 vertices; depth
        // test off lets the box show through other blocks.
        return BufferUploader.DRAWS.stream().anyMatch(d -> d.mesh().mode() == VertexFormat.Mode.TRIANGLES
                && d.mesh().vertices().size() == 36 && !d.depthTest());
    }

    private static ServerLevel startLookingAtTarget() throws Exception {
        ServerLevel level = HostWorld.start();
        level.setBlock(TARGET, Blocks.STONE.defaultBlockState(), 3);
        // One tick lets the client see the placed block before the player aims at it.
        ticks(1);
        MC.player.lookAt(Vec3.atCenterOf(TARGET));
        return level;
    }

    @Test
    void scopeKeyZoomsOnlyWithTheRailgunAndShowsZoomAndDistance() throws Exception {
        startLookingAtTarget();
        KeyMapping.click(GLFW.GLFW_KEY_R);
        ticks(5);
        // The key was pressed without the railgun, so the field of view stays at its 70 default.
        assertEquals(70.0, MC.fov, "no railgun, no zoom");

        MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ATOMIC_BREATH_RAILGUN.get()));
        KeyMapping.click(GLFW.GLFW_KEY_R);
        ticks(1);
        // After one tick the field of view has moved 15% of the way from 70 to 15: 70 - 55 x 0.15
        // = 61.75.
        assertEquals(70.0 + (15.0 - 70.0) * 0.15, MC.fov, 1e-3);
        // 40 more ticks let the easing settle on 15 within 1e-3, when the HUD reads 100% and the
        // 20-block distance.
        ticks(40);
        assertEquals(15.0, MC.fov, 1e-3);
        assertTrue(MC.lastGui.texts.stream().anyMatch(t -> t.text().equals("100% ZOOM")));
        assertTrue(MC.lastGui.texts.stream().anyMatch(t -> t.text().equals("20m")));
    }

    @Test
    void theBlockLookedAtIsTheTargetAndItsBoxIsDrawn() throws Exception {
        startLookingAtTarget();
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ATOMIC_BREATH_RAILGUN.get()));
        ticks(1);
        assertEquals(TARGET, TargetingHandler.getTargetedBlock());
        assertTrue(highlightDrawn());

        // Looking up toward y 100 hits no block, so the target must clear to null and the box must
        // go.
        MC.player.lookAt(new Vec3(0.5, 100, 30));
        ticks(1);
        assertNull(TargetingHandler.getTargetedBlock());
        assertFalse(highlightDrawn());
    }
}
