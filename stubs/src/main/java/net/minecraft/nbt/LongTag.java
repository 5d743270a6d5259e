// Stand-in for Minecraft 1.20.1 (not the real class): an NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    /**
     * Always a new object, whereas Minecraft's valueOf reuses cached tags for small values.
     */
    private LongTag(long data) {
        this.data = data;
    }

    /** valueOf */
    public static LongTag m_128882_(long v) { return new LongTag(v); }

    @Override public byte m_7060_() { return 4; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }

    @Override public String toString() { return data + "L"; }
}
