// Stand-in for Forge 47's event bus (not the real class): the bus interface.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance ones. */
    void register(Object target);

    /** A handler for the event type the consumer takes. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Runs the handlers of this event in registration order; true when it ends up canceled. */
    boolean post(Event event);
}
