// Stand-in for Minecraft's client: runs the integrated server, keeps client copies of its entities, ticks the client and draws frames by posting the host's render events.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final float BLOCK_REACH = 4.5f;

    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final Map<Integer, Entity> entityCopies = new HashMap<>();
    private final Camera camera = new Camera();

    public LocalPlayer player;
    public ClientLevel level;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;

    /** What the last frame showed. */
    public double fov;
    public float fogRed, fogGreen, fogBlue, fogNear, fogFar;
    public float cameraYaw, cameraPitch, cameraRoll;
    public GuiGraphics lastGui;
    /** Every payload the client received, in order. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public static Minecraft getInstance() { return INSTANCE; }

    /** Leaves the world the player is in, if any, and starts a new flat one with the player standing on the grass at x, z. */
    public MinecraftServer startSingleplayer(double x, double z) {
        if (server != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            server.stopServer();
        }
        server = new MinecraftServer();
        ServerLevel overworld = server.overworld();
        serverPlayer = new ServerPlayer(overworld);
        serverPlayer.setPos(x, overworld.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, (int) Math.floor(x), (int) Math.floor(z)), z);
        overworld.addFreshEntity(serverPlayer);
        level = new ClientLevel(overworld.chunks());
        player = new LocalPlayer(level);
        entityCopies.clear();
        tasks.clear();
        received.clear();
        syncPlayer();
        return server;
    }

    public MinecraftServer getSingleplayerServer() { return server; }
    public ServerPlayer getServerPlayer() { return serverPlayer; }
    public boolean isLocalServerPlayer(ServerPlayer p) { return p == serverPlayer && p != null; }

    public SoundManager getSoundManager() { return soundManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    /** The stand-in has no pause menu. */
    public boolean isPaused() { return false; }

    /** Queues work for the client thread, which runs it at the start of its next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** The client sends where it looks and what it holds; the server sends where the player is. */
    public void syncPlayer() {
        serverPlayer.setYRot(player.getYRot());
        serverPlayer.setXRot(player.getXRot());
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem());
        serverPlayer.setItemInHand(InteractionHand.OFF_HAND, player.getOffhandItem());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    /** One game tick: the integrated server, the client, then one frame. */
    public void runTick() {
        syncPlayer();
        server.tickServer();
        syncPlayer();
        syncEntities();
        tick();
        // Every tick draws exactly one frame at a fixed half tick, while Minecraft draws frames
        // apart from ticks, each at the fraction of a tick that has passed.
        renderFrame(0.5f);
    }

    /** A right-click: an empty hand uses the block in reach; a held item is used on both sides. */
    public void startUseItem() {
        syncPlayer();
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            // Reach is fixed at 4.5 blocks here, while Minecraft takes it from the player's block
            // interaction range attribute.
            HitResult hit = serverPlayer.pick(BLOCK_REACH, 1.0f, false);
            if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
                server.overworld().getBlockState(bhr.getBlockPos()).useWithoutItem(server.overworld(), serverPlayer, bhr);
            }
            return;
        }
        // A held item is never tried on the block in reach here, while Minecraft first uses the
        // item on the targeted block and uses it in the air only if that does nothing.
        stack.use(level, player, InteractionHand.MAIN_HAND);
        serverPlayer.getMainHandItem().use(server.overworld(), serverPlayer, InteractionHand.MAIN_HAND);
    }

    private void syncEntities() {
        Map<Integer, Entity> seen = new HashMap<>();
        for (Entity e : server.overworld().getEntities()) {
            if (e instanceof Player || e.isRemoved()) continue;
            Entity copy = entityCopies.computeIfAbsent(e.getId(), id -> {
                Entity created = e.getType().create(level);
                level.addFreshEntity(created);
                return created;
            });
            copy.getEntityData().assignValues(e.getEntityData());
            copy.setPos(e.getX(), e.getY(), e.getZ());
            copy.setDeltaMovement(e.getDeltaMovement());
            seen.put(e.getId(), copy);
        }
        entityCopies.values().removeIf(copy -> {
            if (seen.containsValue(copy)) return false;
            copy.discard();
            return true;
        });
        level.getEntities().removeIf(Entity::isRemoved);
    }

    public void tick() {
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        level.tickTime();
        for (Entity e : new ArrayList<>(level.getEntities())) if (!e.isRemoved()) e.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        particleEngine.tick();
        soundManager.tick();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame(float partialTick) {
        BufferUploader.DRAWS.clear();
        blockRenderer.drawn.clear();
        DeltaTracker delta = runsNormally -> partialTick;
        camera.setup(player, partialTick);

        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, player.getYRot(), player.getXRot(), 0));
        cameraYaw = angles.getYaw();
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();
        // Starts from a fixed 70 degrees, while Minecraft starts from the field-of-view setting.
        fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, 70.0)).getFOV();
        // Fog colour and fog distances start from fixed values here, while Minecraft derives them
        // from the biome, the time of day and the render distance.
        ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0.7f, 0.8f, 1.0f));
        fogRed = color.getRed();
        fogGreen = color.getGreen();
        fogBlue = color.getBlue();
        ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 144.0f, 192.0f));
        fogNear = fog.isCanceled() ? fog.getNearPlaneDistance() : 144.0f;
        fogFar = fog.isCanceled() ? fog.getFarPlaneDistance() : 192.0f;

        PoseStack poseStack = new PoseStack();
        MultiBufferSource buffers = new MultiBufferSource() {};
        Vec3 cam = camera.getPosition();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity e : level.getEntities()) {
                    EntityRenderer renderer = entityRenderers.get(e.getType());
                    if (renderer == null) continue;
                    poseStack.pushPose();
                    poseStack.translate(e.getX() - cam.x, e.getY() - cam.y, e.getZ() - cam.z);
                    // Full brightness is passed for every entity and block entity, while Minecraft
                    // passes the light at each one's position.
                    renderer.render(e, e.getYRot(), partialTick, poseStack, buffers, 0xF000F0);
                    poseStack.popPose();
                }
                for (BlockEntity be : server.overworld().chunks().blockEntities.values()) {
                    BlockEntityRenderer renderer = blockEntityRenderers.get(be.getType());
                    if (renderer == null) continue;
                    poseStack.pushPose();
                    poseStack.translate(be.getBlockPos().getX() - cam.x, be.getBlockPos().getY() - cam.y, be.getBlockPos().getZ() - cam.z);
                    renderer.render(be, partialTick, poseStack, buffers, 0xF000F0, OverlayTexture.NO_OVERLAY);
                    poseStack.popPose();
                }
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera, delta));
        }

        // A fixed 480 by 270 GUI, while Minecraft uses the window's scaled size.
        GuiGraphics gui = new GuiGraphics(480, 270);
        for (LayeredDraw.Layer layer : guiLayers.values()) layer.render(gui, delta);
        lastGui = gui;
    }
}
