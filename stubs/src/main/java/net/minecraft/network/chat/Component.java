// Stand-in for Minecraft 1.20.1 (not the real class): a chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text. */
    String getString();

    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
