// Stand-in for Minecraft 1.20.1 (not the real class): an NBT float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An NBT float whose int and byte reads truncate toward zero, unlike Minecraft, which floors them:
 * -1.5f reads as -1 here, not -2.
 */
public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /** valueOf */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }

    @Override public byte m_7060_() { return 5; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public double getAsDouble() { return data; }

    @Override public String toString() { return data + "f"; }
}
