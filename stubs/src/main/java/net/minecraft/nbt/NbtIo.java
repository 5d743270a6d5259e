// Stand-in for Minecraft 1.20.1 (not the real class): reads and writes binary NBT files (uncompressed).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.annotation.Nullable;

public final class NbtIo {
    private NbtIo() {}

    /** Host: writes the compound as the file's root (type byte, empty name, payload); makes missing folders. */
    public static void write(CompoundTag tag, Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                out.writeByte(Tag.TAG_COMPOUND);
                out.writeUTF("");
                tag.m_6434_(out);
            }
        } catch (IOException e) {
            // IO failures come out unchecked, while Minecraft's NbtIo write and read declare
            // IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** Host: the compound written by write(); null when there is no such file. */
    @Nullable
    public static CompoundTag read(Path file) {
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return (CompoundTag) payload(Tag.TAG_COMPOUND, in, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Tag payload(int type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.m_128266_(in.readByte());
            case Tag.TAG_INT: return IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG: return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] v = new int[in.readInt()];
                for (int i = 0; i < v.length; i++) v[i] = in.readInt();
                return new IntArrayTag(v);
            }
            case Tag.TAG_LIST: {
                byte elem = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(payload(elem, in, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    c.tags.put(key, payload(t, in, depth + 1));
                }
                return c;
            }
            // Short, byte-array and long-array tags (types 2, 7 and 12) are not read by this stub
            // and fail here, whereas Minecraft reads all of them.
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
