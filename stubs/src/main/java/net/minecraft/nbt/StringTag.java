// Stand-in for Minecraft 1.20.1 (not the real class): an NBT string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    /** valueOf */
    public static StringTag m_129297_(String s) { return new StringTag(s); }

    /** getAsString() */
    public String m_7916_() { return data; }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public Tag copy() { return this; }

    /**
     * Always double-quoted, unlike Minecraft, which may use single quotes.
     */
    @Override public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
