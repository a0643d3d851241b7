// Stand-in for FML's mod loading: reads neoforge.mods.toml, finds the mod's @Mod and @EventBusSubscriber classes, constructs and subscribes them, checks the mixin config, and posts the registration events in the host's order.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /**
     * Fixed to the client, so classes limited to the dedicated server are never constructed or
     * subscribed; FML uses the actual physical side.
     */
    private static final Dist DIST = Dist.CLIENT;
    private static ModContainer loaded;

    /** Loads the mod once per run, as the physical client does at start-up, and returns its container. */
    public static synchronized ModContainer load() throws Exception {
        if (loaded != null) return loaded;
        URI tomlUri = ModLoader.class.getResource("/META-INF/neoforge.mods.toml").toURI();
        Path toml = tomlUri.getScheme().equals("jar")
                ? FileSystems.newFileSystem(tomlUri, Map.of()).getPath("/META-INF/neoforge.mods.toml") : Path.of(tomlUri);
        String text = Files.readString(toml);
        // Takes the first modId the pattern matches, while FML parses the TOML fully and can load
        // several [[mods]] entries from one file.
        String modId = find(text, "modId\\s*=\\s*\"([^\"]+)\"");
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        Language.getInstance().load(modId);

        List<Class<?>> classes = scan(toml.getParent().getParent());
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(DIST)) construct(c, modBus, container);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId) || !Arrays.asList(sub.value()).contains(DIST)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        checkMixins(find(text, "config\\s*=\\s*\"([^\"]+)\""));

        for (Registry<?> registry : BuiltInRegistries.IN_ORDER) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTicketControllersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent());
        // Posted once here; NeoForge posts it again on each resource reload.
        modBus.post(new RegisterShadersEvent(ResourceProvider.CLASSPATH));
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent());
        loaded = container;
        return container;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) throw new IllegalStateException("neoforge.mods.toml lacks " + regex);
        return m.group(1);
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.endsWith("module-info.class")) continue;
                String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static void construct(Class<?> c, IEventBus modBus, ModContainer container) throws Exception {
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = Arrays.stream(ctor.getParameterTypes()).map(t -> t == IEventBus.class ? modBus
                : t == ModContainer.class ? container : t == Dist.class ? DIST : null).toArray();
        ctor.newInstance(args);
    }

    /** Each class the mixin config lists must load. */
    private static void checkMixins(String config) throws IOException, ClassNotFoundException {
        JsonObject json;
        try (InputStream in = ModLoader.class.getResourceAsStream("/" + config)) {
            if (in == null) throw new IOException("Missing mixin config " + config);
            json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        for (String side : new String[]{"mixins", "client"}) {
            if (!json.has(side)) continue;
            // Listed classes are only loaded, never applied to their targets as Mixin would do at
            // class load.
            for (JsonElement name : json.getAsJsonArray(side)) Class.forName(pkg + "." + name.getAsString());
        }
    }

    private ModLoader() {}
}
