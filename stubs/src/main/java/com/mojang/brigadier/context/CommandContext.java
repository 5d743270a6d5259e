// Stand-in for Brigadier (not the real class): the source and parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value) && !(clazz.isPrimitive() && wrapperMatches(clazz, value))) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }

    private static boolean wrapperMatches(Class<?> prim, Object value) {
        // Only int, double and boolean are matched to their wrappers here; Brigadier maps all
        // eight primitives.
        return (prim == int.class && value instanceof Integer) || (prim == double.class && value instanceof Double)
            || (prim == boolean.class && value instanceof Boolean);
    }
}
