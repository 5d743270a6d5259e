// Stand-in for Minecraft 1.20.1 (not the real class): a chat text whose style can change.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    /** withStyle(format): the text itself (getString) is unchanged. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() { return text; }
}
