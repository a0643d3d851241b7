/*
 * Checks, in one test, that loading the mod fills every registry with its expected entries and
 * brings the client-side registrations with it. It loads through ModLoader and compares the ids in
 * the mod's namespace for each registry. It then starts a world through HostWorld so that the
 * chunk ticket controllers and the client's renderer, particle, shader, key and GUI layer tables
 * can be inspected. It ends with the config screen factory.
 */
package com.fensavel.atomicbreathrailgunmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensavel.atomicbreathrailgunmod.client.particle.BeamEmberParticle;
import com.fensavel.atomicbreathrailgunmod.client.particle.EnergyArcParticle;
import com.fensavel.atomicbreathrailgunmod.client.particle.VortexDustParticle;
import com.fensavel.atomicbreathrailgunmod.client.render.ModShaders;
import com.fensavel.atomicbreathrailgunmod.client.renderer.DeviceBlockRenderer;
import com.fensavel.atomicbreathrailgunmod.client.renderer.FloatingBlockRenderer;
import com.fensavel.atomicbreathrailgunmod.explosion.ChunkLoadHelper;
import com.fensavel.atomicbreathrailgunmod.init.ModBlockEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModEntities;
import com.fensavel.atomicbreathrailgunmod.init.ModItems;
import com.fensavel.atomicbreathrailgunmod.init.ModParticles;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class LoadingTest {

    /**
     * Keeps the paths of ids in the fensavel namespace, in the order entries() yields them, so the
     * assertions below compare order as well as content.
     */
    private static List<String> modIds(Registry<?> registry) {
        return registry.entries().keySet().stream().filter(id -> id.getNamespace().equals("fensavel"))
                .map(ResourceLocation::getPath).collect(Collectors.toList());
    }

    @Test
    void loadingFillsRegistriesAndTheClientRegistrations() throws Exception {
        ModContainer container = ModLoader.load();
        assertEquals("fensavel", container.getModId());

        // irradiated_block appears as both a block and an item, while the device has no item
        // entry.
        assertEquals(List.of("atomic_breath_device", "irradiated_block"), modIds(BuiltInRegistries.BLOCK));
        assertEquals(List.of("atomic_breath_railgun", "irradiated_block"), modIds(BuiltInRegistries.ITEM));
        assertEquals(List.of("atomic_breath_device"), modIds(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(List.of("floating_block"), modIds(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(List.of("vortex_dust", "beam_ember", "energy_arc"), modIds(BuiltInRegistries.PARTICLE_TYPE));
        // Sound events are only counted, not named.
        assertEquals(10, modIds(BuiltInRegistries.SOUND_EVENT).size());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("fensavel", "atomic_tab"));
        assertEquals("Atomic Breath", tab.getDisplayName().getString());
        List<Item> tabItems = tab.getDisplayItems().stream().map(s -> s.getItem()).toList();
        assertEquals(List.of(ModItems.ATOMIC_BREATH_RAILGUN.get(), ModItems.IRRADIATED_BLOCK.get()), tabItems);

        // Four clientbound payload types are registered, each under version 1.0.0.
        assertEquals(4, PayloadRegistrar.CLIENTBOUND.size());
        PayloadRegistrar.CLIENTBOUND.values().forEach(r -> assertEquals("1.0.0", r.version()));
        // The ticket controllers are tried only after a world exists, since forceChunk needs a
        // ServerLevel. Each call must report that the chunk at the origin was forced.
        ServerLevel level = HostWorld.start();
        assertTrue(ChunkLoadHelper.TICKET_CONTROLLER.forceChunk(level, BlockPos.ZERO, 0, 0, true, false));
        assertTrue(ChunkLoadHelper.SESSION_TICKET_CONTROLLER.forceChunk(level, BlockPos.ZERO, 0, 0, true, false));

        assertInstanceOf(DeviceBlockRenderer.class, HostWorld.MC.blockEntityRenderers.get(ModBlockEntities.ATOMIC_BREATH_DEVICE.get()));
        assertInstanceOf(FloatingBlockRenderer.class, HostWorld.MC.entityRenderers.get(ModEntities.FLOATING_BLOCK.get()));
        // Creating each particle type through the engine shows that a provider is registered for
        // it.
        assertInstanceOf(VortexDustParticle.class, HostWorld.MC.particleEngine.createParticle(ModParticles.VORTEX_DUST.get(), 0, 0, 0, 0, 0, 0));
        assertInstanceOf(BeamEmberParticle.class, HostWorld.MC.particleEngine.createParticle(ModParticles.BEAM_EMBER.get(), 0, 0, 0, 0, 0, 0));
        assertInstanceOf(EnergyArcParticle.class, HostWorld.MC.particleEngine.createParticle(ModParticles.ENERGY_ARC.get(), 0, 0, 0, 0, 0, 0));
        assertNotNull(ModShaders.getVortexCloudShader().getUniform("VortexStrength"));

        KeyMapping scope = KeyMapping.ALL.stream().filter(k -> k.getName().equals("key.fensavel.scope")).findFirst().orElseThrow();
        assertEquals(GLFW.GLFW_KEY_R, scope.getKey());
        // Sorted so the check does not depend on the order in which the layers were registered.
        assertEquals(List.of("fensavel:countdown_hud", "fensavel:scope_overlay"),
                HostWorld.MC.guiLayers.keySet().stream().map(ResourceLocation::toString).sorted().toList());

        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The factory must build a ConfigurationScreen even with a null parent screen.
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, null));
    }
}
