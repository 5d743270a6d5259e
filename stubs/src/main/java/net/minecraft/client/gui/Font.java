// Stand-in for Minecraft 1.20.1 (not the real class): the GUI font; every character is 6 px wide.
package net.minecraft.client.gui;

public class Font {
    /** width(text) */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
