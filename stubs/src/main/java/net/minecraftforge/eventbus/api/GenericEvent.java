// Stand-in for Forge 47's event bus (not the real class): an event carrying a type argument;
// a handler declared for GenericEvent<X> only gets the events whose generic type is X.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) { this.type = type; }

    public Type getGenericType() { return type; }
}
