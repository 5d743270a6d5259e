// Stand-in for Minecraft 1.20.1 (not the real class): an NBT compound: named tags (kept in insertion order).
// Getters of a missing key (or of a key holding another type) give "", 0, false or an empty list.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }

    /** putBoolean: a byte 1 or 0. */
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0))); }

    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }

    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }

    /** putUUID: four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    /** put(key, tag): the tag it replaced, or null. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    private double number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsDouble() : 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** getDouble */
    public double m_128459_(String key) { return number(key); }

    /** getInt */
    public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }

    /** getLong */
    public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L; }

    /** getBoolean: a non-zero byte. */
    public boolean m_128471_(String key) { return tags.get(key) instanceof NumericTag n && n.getAsByte() != 0; }

    /** hasUUID: the key holds an int array of four. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4;
    }

    /** getUUID: throws when the key holds no UUID. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of type int array of length 4 at " + key);
        int[] v = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    /** getCompound: the compound under the key, or a new empty one (not added). */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, element type): the list under the key when its elements have that type, else a new empty one. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.type == type)) return l;
        return new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.m_129297_(k).toString()).append(':').append(v);
        });
        return sb.append('}').toString();
    }
}
