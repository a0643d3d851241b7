// Stand-in for Minecraft's ShaderInstance: reads a core shader's JSON and programs from resources and answers its declared uniforms.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws IOException {
        JsonObject json;
        try (InputStream in = resources.open(shaderFile(id.getNamespace(), id.getPath() + ".json"))) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String stage : new String[]{"vertex", "fragment"}) {
            ResourceLocation program = ResourceLocation.parse(json.get(stage).getAsString());
            String ext = stage.equals("vertex") ? ".vsh" : ".fsh";
            // Only opens and closes each program file, unlike Minecraft, which also compiles and
            // links the GLSL programs.
            resources.open(shaderFile(program.getNamespace(), program.getPath() + ext)).close();
        }
        for (JsonElement e : json.getAsJsonArray("uniforms")) {
            JsonObject u = e.getAsJsonObject();
            // Only name and count are read, while Minecraft also reads each uniform's type and
            // default values.
            uniforms.put(u.get("name").getAsString(), new Uniform(u.get("count").getAsInt()));
        }
    }

    /** The host's built-in shaders, which have no resource of the mod's. */
    ShaderInstance() {}

    private static ResourceLocation shaderFile(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, "shaders/core/" + path);
    }

    @Nullable
    public Uniform getUniform(String name) { return uniforms.get(name); }
}
