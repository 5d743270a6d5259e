// Stand-in for Minecraft 1.20.1 (not the real class): a namespaced id, "namespace:path".
package net.minecraft.resources;

/**
 * Unlike Minecraft's ResourceLocation, this class is not Comparable, so ids cannot be sorted with
 * compareTo.
 */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
        // This stub throws IllegalArgumentException for a bad id, while Minecraft throws its own
        // ResourceLocationException.
        if (!valid(namespace, false) || !valid(path, true))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
    }

    /** "ns:path"; "path" or ":path" mean "minecraft:path". A bad id throws. */
    public ResourceLocation(String id) {
        this(id.indexOf(':') > 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    private static boolean valid(String s, boolean isPath) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-'
                    || isPath && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    /** getPath() */
    public String m_135815_() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
