// The start: plays the host's part for one scenario (load the mod, make a flat world with one player,
// play the player's actions, run the game loop at 20 ticks a second) and prints what the player sees
// and hears and what became of the world.
package com.fensavel.example;

import com.fensavel.atomicbreathrailgunmod.client.event.TargetingHandler;
import com.fensavel.atomicbreathrailgunmod.explosion.AtomicBreathManager;
import com.fensavel.atomicbreathrailgunmod.explosion.AtomicExplosionManager;
import com.fensavel.atomicbreathrailgunmod.init.ModBlocks;
import com.fensavel.atomicbreathrailgunmod.init.ModItems;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

public final class HostExample {
    private static final Minecraft MC = Minecraft.getInstance();

    public static void main(String[] args) throws Exception {
        // A missing argument becomes the empty string, which matches neither known scenario, so
        // the run stops with exit status 2 before anything is loaded.
        String scenario = args.length > 0 ? args[0] : "";
        if (!scenario.equals("device") && !scenario.equals("railgun")) {
            System.err.println("Unknown scenario '" + scenario + "'. Known scenarios: device, railgun");
            System.exit(2);
        }
        // Loading comes first because the ModBlocks and ModItems entries read below exist only
        // once the mod's registers have been filled. One tick then runs before any action is
        // played.
        ModLoader.load();
        ServerLevel level = MC.startSingleplayer(0.5, 0.5).overworld();
        MC.runTick();

        BlockPos centre;
        if (scenario.equals("device")) {
            // The device sits one row above y -55, the surface row that the crater count at the
            // end checks.
            centre = new BlockPos(3, -54, 0);
            // Flag 3 both notifies neighbours and sends the change to clients.
            level.setBlock(centre, ModBlocks.ATOMIC_BREATH_DEVICE.get().defaultBlockState(), 3);
            System.out.println("Placed the Atomic Breath Device at " + centre + " and right-clicked it.");
            MC.player.lookAt(Vec3.atCenterOf(centre));
            MC.startUseItem();
        } else {
            MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ATOMIC_BREATH_RAILGUN.get()));
            // R is the scope key. The twenty ticks that follow give TargetingHandler's per-tick
            // pick time to settle on the block this look direction hits, and let the HUD show the
            // scope.
            KeyMapping.click(GLFW.GLFW_KEY_R);
            MC.player.lookAt(new Vec3(30.5, -54.0, 0.5));
            for (int i = 0; i < 20; i++) MC.runTick();
            System.out.println("Holding the railgun, scoped in: HUD " + hudTexts());
            // The target comes from TargetingHandler, which picks with the same range and
            // arguments as the railgun's use. It is therefore the block the shot below starts its
            // session on.
            centre = TargetingHandler.getTargetedBlock();
            System.out.println("Aimed at " + centre + " and fired.");
            MC.startUseItem();
        }

        ServerPlayer player = MC.getServerPlayer();
        // chatSeen and actionBarSeen start at zero, so messages from before the loop are printed
        // too. Sounds heard before the loop are skipped by starting soundsSeen at the list's
        // current size.
        int chatSeen = 0, actionBarSeen = 0, soundsSeen = MC.getSoundManager().heard.size();
        Set<String> sounds = new LinkedHashSet<>();
        String lastHud = "";
        long nextTick = System.nanoTime();
        // The cap of 20 * 600 = 12000 ticks is ten minutes at 20 ticks a second.
        for (int tick = 1; tick < 20 * 600; tick++) {
            MC.runTick();
            for (; chatSeen < player.chat.size(); chatSeen++) System.out.println("  chat:       " + plain(player.chat.get(chatSeen)));
            for (; actionBarSeen < player.actionBar.size(); actionBarSeen++) System.out.println("  action bar: " + plain(player.actionBar.get(actionBarSeen)));
            List<SoundInstance> heard = MC.getSoundManager().heard;
            for (; soundsSeen < heard.size(); soundsSeen++) sounds.add(heard.get(soundsSeen).getLocation().toString());
            // Once per 20 ticks, the HUD and the distinct sounds of that second are printed, but
            // only if the HUD text changed or something was heard. The sound set is emptied either
            // way.
            if (tick % 20 == 0) {
                String hud = hudTexts();
                if (!hud.equals(lastHud) || !sounds.isEmpty()) System.out.println("[" + tick / 20 + " s] HUD " + hud + " | heard " + sounds);
                lastHud = hud;
                sounds.clear();
            }
            // The device run ends once its block entity is gone and no explosion is still running.
            // The railgun run ends when no breath session remains.
            boolean over = scenario.equals("device")
                    ? level.getBlockEntity(centre) == null && !AtomicExplosionManager.hasActiveExplosions()
                    : !AtomicBreathManager.hasActiveSessions();
            if (over) {
                System.out.println("Scenario over after " + tick + " ticks.");
                break;
            }
            // Deadlines advance from the previous deadline, not from now, so a slow tick is caught
            // up: if a tick takes 70 ms, the wait is negative and the next tick starts at once.
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            // Thread.sleep takes whole milliseconds plus leftover nanoseconds, so 12,345,678 ns
            // becomes 12 ms and 345,678 ns.
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }

        int cleared = 0, columns = 0;
        // Counts surface columns at y -55 in a disc of radius 20 around the centre. For example,
        // dx 12 and dz 16 give 144 + 256 = 400, which is counted, while dx 15 and dz 15 give 450,
        // which is skipped.
        for (int dx = -20; dx <= 20; dx++) {
            for (int dz = -20; dz <= 20; dz++) {
                if (dx * dx + dz * dz > 400) continue;
                columns++;
                if (level.getBlockState(new BlockPos(centre.getX() + dx, -55, centre.getZ() + dz)).isAir()) cleared++;
            }
        }
        // The floor is sampled directly below the centre, one block above the level's minimum
        // build height.
        System.out.println("World: " + cleared + " of " + columns + " surface blocks within 20 of " + centre + " are gone; the crater floor there is "
                + level.getBlockState(new BlockPos(centre.getX(), level.getMinBuildHeight() + 1, centre.getZ())).getBlock()
                + "; the player is " + (player.isAlive() ? "alive" : "dead") + "; " + level.forcedChunkCount() + " chunks still forced.");
    }

    private static String hudTexts() {
        GuiGraphics gui = MC.lastGui;
        // Reads the texts that the last frame's GuiGraphics recorded, with formatting codes
        // removed, as a bracketed list.
        return gui.texts.stream().map(t -> plain(t.text())).toList().toString();
    }

    /**
     * Removes each section sign and the one character after it, so "§c§lATOMIC" becomes "ATOMIC".
     */
    private static String plain(String text) { return text.replaceAll("\u00A7.", ""); }

    private HostExample() {}
}
