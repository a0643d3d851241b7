// Stand-in for Minecraft's ResourceProvider: opens a resource by id; a missing one fails.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    InputStream open(ResourceLocation id) throws IOException;

    /** Reads assets/<namespace>/<path> from the class path, as the host's resource packs would. */
    ResourceProvider CLASSPATH = id -> {
        InputStream in = ResourceProvider.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.getPath());
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    };
}
