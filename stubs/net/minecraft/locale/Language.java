// Stand-in for Minecraft's Language: en_us names read from each loaded namespace's lang file.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> names = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public void load(String namespace) throws IOException {
        // Reads only en_us from the classpath; Minecraft loads the chosen language from resource
        // packs.
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> names.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    public boolean has(String key) { return names.containsKey(key); }
    public String getOrDefault(String key) { return names.getOrDefault(key, key); }
}
