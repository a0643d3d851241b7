// Stand-in for Minecraft's HolderLookup: finds registered values by id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface HolderLookup<T> {
    Optional<T> get(ResourceLocation id);

    /** Access to all registries, handed to save and load calls. */
    interface Provider {
    }
}
