// Stand-in for Minecraft's ParticleEngine: makes particles through the registered providers, ticks them and drops the dead.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Reads the type's particle definition and checks its textures; a type without one cannot be drawn and fails. */
    public static SpriteSet loadSprites(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ResourceProvider.CLASSPATH.open(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "particles/" + id.getPath() + ".json"))) {
            for (JsonElement t : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation tex = ResourceLocation.parse(t.getAsString());
                ResourceProvider.CLASSPATH.open(ResourceLocation.fromNamespaceAndPath(tex.getNamespace(), "textures/particle/" + tex.getPath() + ".png")).close();
                sprites.add(new TextureAtlasSprite(tex));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Missing particle definition or texture for " + id, e);
        }
        if (sprites.isEmpty()) throw new IllegalStateException("Particle definition for " + id + " lists no textures");
        return random -> sprites.get(random.nextInt(sprites.size()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider provider = providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, dx, dy, dz);
        // Added at once and without a limit, while Minecraft queues new particles until its next
        // tick and keeps at most 16384 per render type, dropping the oldest.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }
}
