// Stand-in for Minecraft 1.20.1 (not the real class): an NBT double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /** valueOf */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }

    @Override public byte m_7060_() { return 6; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); }
    /**
     * Truncates toward zero (-1.5 gives -1); Minecraft floors (giving -2).
     */
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }

    @Override public String toString() { return data + "d"; }
}
