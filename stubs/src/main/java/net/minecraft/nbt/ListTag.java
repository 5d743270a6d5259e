// Stand-in for Minecraft 1.20.1 (not the real class): an NBT list; all its elements have one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    /** The element type (TAG_END while empty). */
    byte type;

    public ListTag() {}

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag tag) {
        check(tag);
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    private void check(Tag tag) {
        if (tag.m_7060_() == TAG_END) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == TAG_END || list.isEmpty()) type = tag.m_7060_();
        else if (type != tag.m_7060_())
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
    }

    /** getCompound(i): a new empty compound when the element is not one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getDouble(i): 0 when the element is not a double. */
    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d ? d.getAsDouble() : 0.0;
    }

    /** getFloat(i): 0 when the element is not a float. */
    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag f ? f.getAsFloat() : 0.0f;
    }

    @Override public byte m_7060_() { return TAG_LIST; }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
