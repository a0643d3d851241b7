// Stand-in for Minecraft's SoundManager: plays sounds that sounds.json defines, ticks and stops them, and keeps what was heard.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SoundManager.class);
    private final Map<String, Set<String>> defined = new HashMap<>();
    private final List<SoundInstance> playing = new ArrayList<>();
    /** Every sound played, in order. */
    public final List<SoundInstance> heard = new ArrayList<>();

    /** Vanilla sounds are the host's own; a mod sound must be listed in its namespace's sounds.json. */
    private boolean isDefined(ResourceLocation id) {
        if (id.getNamespace().equals("minecraft")) return true;
        return defined.computeIfAbsent(id.getNamespace(), ns -> {
            // Reads sounds.json from the classpath once per namespace; Minecraft loads it from
            // every resource pack on reload.
            try (InputStream in = ResourceProvider.CLASSPATH.open(ResourceLocation.fromNamespaceAndPath(ns, "sounds.json"))) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().keySet();
            } catch (IOException e) {
                return Set.of();
            }
        }).contains(id.getPath());
    }

    public void play(SoundInstance sound) {
        if (!isDefined(sound.getLocation())) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", sound.getLocation());
            return;
        }
        heard.add(sound);
        // Only tickable sounds stay active here, so a one-off sound is never active, unlike
        // Minecraft, where it stays active while playing.
        if (sound instanceof TickableSoundInstance) playing.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            TickableSoundInstance t = (TickableSoundInstance) s;
            t.tick();
            if (t.isStopped()) playing.remove(s);
        }
    }
}
