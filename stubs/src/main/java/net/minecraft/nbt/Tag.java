// Stand-in for Minecraft 1.20.1 (not the real class): one NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    /** getId(): the type number above. */
    byte m_7060_();

    /** write(out): the payload in binary NBT. */
    void m_6434_(DataOutput out) throws IOException;

    Tag copy();
}
