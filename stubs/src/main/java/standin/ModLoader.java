// Stand-in for Forge 47's mod loading (not the real loader): finds the @Mod classes on the class
// path, constructs each mod with its own mod event bus, registers its @Mod.EventBusSubscriber
// classes, fills the DeferredRegisters and lets the client register its parts.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads a fixed list of mod ids in order, each with a new mod bus, by finding classes on the whole
 * class path whose bytes contain the Mod annotation descriptor, where Forge reads each mod file's
 * metadata and scanned annotations.
 */
public final class ModLoader {
    /** Byte pattern of the Mod annotations' descriptors ("Lnet/minecraftforge/fml/common/Mod;" and "...Mod$EventBusSubscriber;"). */
    private static final byte[] MARK = "Lnet/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);

    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {}

    public static List<IEventBus> modBuses() { return Collections.unmodifiableList(MOD_BUSES); }

    public static void load(boolean withCorpse) {
        if (loaded) throw new IllegalStateException("Mods are loaded once per JVM");
        loaded = true;
        List<String> ids = withCorpse ? List.of("cursedfate", "corpse", "cursednadir") : List.of("cursedfate", "cursednadir");

        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : annotatedClasses()) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && ids.contains(mod.value())) modClasses.put(mod.value(), c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        for (String id : ids) {
            if (!modClasses.containsKey(id)) throw new IllegalStateException("No @Mod(\"" + id + "\") class on the class path");
        }
        ModList.get().setLoaded(ids);

        for (String id : ids) {
            Class<?> modClass = modClasses.get(id);
            IEventBus modBus = new EventBus();
            MOD_BUSES.add(modBus);
            FMLJavaModLoadingContext.begin(modBus);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new IllegalStateException("Could not construct mod " + id, cause);
            }
            for (Class<?> sub : subscribers) {
                Mod.EventBusSubscriber ann = sub.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber whose modid is left empty is skipped here, while Forge gives it the
                // id of the mod whose file holds it.
                if (!id.equals(ann.modid())) continue;
                if (!Arrays.asList(ann.value()).contains(Dist.CLIENT)) continue; // a client always runs here
                (ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(sub);
            }
        }

        // Forge posts one RegisterEvent per registry, each carrying that registry's key; here each
        // mod bus gets a single RegisterEvent.
        for (IEventBus bus : MOD_BUSES) bus.post(new RegisterEvent());
        ClientGame.registerClient(modBuses());
    }

    /** Classes on java.class.path whose bytes name a Mod annotation. */
    private static List<Class<?>> annotatedClasses() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                            if (marked(Files.readAllBytes(f))) names.add(className(path.relativize(f).toString()));
                        }
                    }
                } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        for (JarEntry je : Collections.list(jar.entries())) {
                            if (!je.getName().endsWith(".class")) continue;
                            try (InputStream in = jar.getInputStream(je)) {
                                if (marked(in.readAllBytes())) names.add(className(je.getName()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not scan " + entry, e);
            }
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> out = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
            try {
                out.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here: not a mod of this game
            }
        }
        return out;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    private static boolean marked(byte[] bytes) {
        outer:
        for (int i = 0; i + MARK.length <= bytes.length; i++) {
            for (int j = 0; j < MARK.length; j++) {
                if (bytes[i + j] != MARK[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
