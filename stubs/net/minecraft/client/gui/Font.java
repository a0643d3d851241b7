// Stand-in for Minecraft's Font: text widths at six pixels a character, formatting codes not counted.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.replaceAll("\u00A7.", "").length() * 6; }
}
