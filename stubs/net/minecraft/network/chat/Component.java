// Stand-in for Minecraft's Component: literal or translated chat text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }

    /** Looked up in the loaded language files each time it is read; an unknown key reads as itself. */
    static Component translatable(String key) { return () -> Language.getInstance().getOrDefault(key); }
}
