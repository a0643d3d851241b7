/*
 * Checks world rendering by reading BufferUploader.DRAWS, the draw calls recorded with their mesh,
 * shader and render state, after payloads or placed blocks drive the client in the HostWorld
 * harness. Draws are told apart by exact vertex colours, so each colour constant here must equal
 * the renderer's float exactly. The tests cover the beam in two colour modes, storm lightning and
 * clouds, the shockwave, floating blocks and the device renderer, and the mixin handler that
 * cancels cloud rendering.
 */
package com.fensavel.atomicbreathrailgunmod.client;

import static com.fensavel.atomicbreathrailgunmod.HostWorld.MC;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.send;
import static com.fensavel.atomicbreathrailgunmod.HostWorld.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.HostWorld;
import com.fensavel.atomicbreathrailgunmod.client.render.ModShaders;
import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;
import com.fensavel.atomicbreathrailgunmod.mixin.LevelRendererMixin;
import com.fensavel.atomicbreathrailgunmod.network.BeamFirePayload;
import com.fensavel.atomicbreathrailgunmod.network.CountdownSyncPayload;
import com.fensavel.atomicbreathrailgunmod.network.ExplosionVisualPayload;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

class RenderingTest {
    private static final BlockPos CENTER = new BlockPos(10, -54, 10);

    /** Strips with a vertex of exactly this colour. */
    private static long drawsColoured(float r, float g, float b) {
        // Only triangle-strip meshes count, each once however many of its vertices match; vertex
        // arrays hold x, y, z then r, g, b, a, so indices 3 to 5 are the colour, compared with
        // exact float equality.
        return BufferUploader.DRAWS.stream().filter(d -> d.mesh().mode() == VertexFormat.Mode.TRIANGLE_STRIP)
                .filter(d -> d.mesh().vertices().stream()
                .anyMatch(v -> v[3] == r && v[4] == g && v[5] == b)).count();
    }

    @Test
    void beamDescendsThenDrawsTheFullColumnInItsPalette() throws Exception {
        HostWorld.start();
        send(new BeamFirePayload(CENTER, 150, 0));
        // After 15 ticks only the dark descent colour should show, not the core colour.
        ticks(15);
        assertTrue(drawsColoured(0.06f, 0.12f, 0.35f) > 0, "mode 0 descent");
        assertEquals(0, drawsColoured(0.40f, 0.75f, 1.00f));
        ticks(20);
        // 24 slices spanning -64 to 320 is 384 blocks, 16 blocks per slice.
        assertEquals(24, drawsColoured(0.40f, 0.75f, 1.00f), "mode 0 core, 24 slices from -64 to 320");
        // Vertices are camera-relative, so the beam's bottom at world y -64 appears as -64 minus
        // the eye height.
        double camY = MC.player.getEyePosition().y;
        float[] lowest = BufferUploader.DRAWS.stream().flatMap(d -> d.mesh().vertices().stream())
                .filter(v -> v[3] == 0.40f && v[4] == 0.75f).min((a, b) -> Float.compare(a[1], b[1])).orElseThrow();
        assertEquals(-64 - camY, lowest[1], 0.01);

        send(new BeamFirePayload(CENTER, 150, 1));
        ticks(35);
        assertEquals(24, drawsColoured(0.60f, 0.40f, 1.00f), "mode 1 core");
    }

    @Test
    void lightningAndCloudsFollowTheStorm() throws Exception {
        HostWorld.start();
        ticks(1);
        assertEquals(0, drawsColoured(0.85f, 0.9f, 1.0f), "no bolts without a storm");
        // Clouds are drawn even without a storm: 48 draws using the vortex cloud shader in one
        // frame.
        assertEquals(48, BufferUploader.DRAWS.stream().filter(d -> d.shader() == ModShaders.getVortexCloudShader()).count());

        // 100 ticks left of 1200 is the last twelfth of the countdown, hence Progress above 0.9
        // and full vortex strength below.
        send(new CountdownSyncPayload(CENTER, 100, 1, 1200));
        ticks(3);
        assertTrue(drawsColoured(0.85f, 0.9f, 1.0f) > 0, "bolt cores");
        assertTrue(ModShaders.getVortexCloudShader().getUniform("Progress").values()[0] > 0.9f);
        assertEquals(1.0f, ModShaders.getVortexCloudShader().getUniform("VortexStrength").values()[0]);
    }

    @Test
    void shockwaveExpandsAndEndsPastItsRadius() throws Exception {
        HostWorld.start();
        send(new ExplosionVisualPayload(CENTER, 100, 40));
        ticks(3);
        assertTrue(drawsColoured(1.0f, 0.85f, 0.50f) > 0);
        // The second payload moves the ring to 100, the same as its second value; 30 ticks later
        // no vertex of the shockwave colour remains.
        send(new ExplosionVisualPayload(CENTER, 100, 100));
        ticks(30);
        assertEquals(0, drawsColoured(1.0f, 0.85f, 0.50f));
    }

    @Test
    void floatingBlocksAreDrawnAndTheDeviceRendererDrawsNothing() throws Exception {
        ServerLevel level = HostWorld.start();
        BlockPos device = new BlockPos(2, -54, 2);
        // Flag 3 asks Minecraft to update neighbours and send the change to clients, so the client
        // sees the device.
        level.setBlock(device, ModBlocks.ATOMIC_BREATH_DEVICE.get().defaultBlockState(), 3);
        ticks(1);
        Vec3 at = Vec3.atLowerCornerOf(device).subtract(MC.player.getEyePosition());
        // No vertex falls inside the device's own block cube, taken camera-relative like the
        // vertices, so its renderer adds no geometry there.
        assertTrue(BufferUploader.DRAWS.stream().flatMap(d -> d.mesh().vertices().stream()).noneMatch(v ->
                v[0] >= at.x && v[0] <= at.x + 1 && v[1] >= at.y && v[1] <= at.y + 1 && v[2] >= at.z && v[2] <= at.z + 1));
        assertTrue(MC.getBlockRenderer().drawn.isEmpty());

        MC.player.lookAt(Vec3.atCenterOf(device));
        MC.startUseItem();
        // Using the item on the device and waiting 410 ticks leaves time for blocks to be ripped
        // up and handed to the block renderer.
        ticks(410);
        assertFalse(MC.getBlockRenderer().drawn.isEmpty());
    }

    @Test
    void cloudMixinCancelsRenderClouds() throws Exception {
        // The handler is private, so it is called by reflection with a cancellable CallbackInfo,
        // the second constructor argument being the cancellable flag.
        Method handler = LevelRendererMixin.class.getDeclaredMethod("fensavel$suppressClouds", CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo ci = new CallbackInfo("renderClouds", true);
        handler.invoke(new LevelRendererMixin(), ci);
        assertTrue(ci.isCancelled());
    }
}
