// Stand-in for Minecraft 1.20.1 (not the real class): a number tag; any number type reads as any other.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public abstract double getAsDouble();

    public int getAsInt() { return (int) getAsLong(); }

    public float getAsFloat() { return (float) getAsDouble(); }

    public byte getAsByte() { return (byte) getAsLong(); }

    /** Numbers never change, so a copy is the tag itself. */
    @Override
    public Tag copy() { return this; }
}
