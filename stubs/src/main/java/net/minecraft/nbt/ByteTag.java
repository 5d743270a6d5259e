// Stand-in for Minecraft 1.20.1 (not the real class): an NBT byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    /**
     * valueOf builds a new tag on every call; Minecraft returns cached ones.
     */
    private ByteTag(byte data) {
        this.data = data;
    }

    /** valueOf */
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }

    @Override public byte m_7060_() { return 1; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }

    @Override public String toString() { return data + "b"; }
}
