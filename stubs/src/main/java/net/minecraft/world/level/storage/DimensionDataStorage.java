// Stand-in for Minecraft 1.20.1 (not the real class): SavedData of one level, in <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    /** computeIfAbsent(load, create, name): cached, else read from the file, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            data = Files.exists(file) ? load.apply(NbtIo.read(file)) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save(): writes every dirty SavedData. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            try {
                Files.createDirectories(dir);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            NbtIo.write(data.m_7176_(new CompoundTag()), dir.resolve(name + ".dat"));
            data.m_77760_(false);
        });
    }
}
