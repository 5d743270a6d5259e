// Stand-in for Minecraft 1.20.1 (not the real class): an NBT int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    /**
     * Always a new object, whereas Minecraft's valueOf reuses cached tags for small values.
     */
    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf */
    public static IntTag m_128679_(int v) { return new IntTag(v); }

    @Override public byte m_7060_() { return 3; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }

    @Override public String toString() { return data + ""; }
}
