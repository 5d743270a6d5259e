// Stand-in for Forge 47's event bus (not the real class): a plain single-threaded bus.
// A handler gets every event whose class is its parameter's class or a subclass; for a
// GenericEvent handler declared with a type argument, the event's generic type must match it.
// Once an event is canceled, the remaining handlers are skipped.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    private record Listener(Class<?> eventType, Type genericType, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // A class gives its own static handlers; an object its instance handlers, inherited ones too.
        for (Class<?> c = type; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                }
                m.setAccessible(true);
                Type generic = null;
                if (m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                    Type arg = pt.getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType inner) arg = inner.getRawType();
                    if (arg instanceof Class<?>) generic = arg;
                }
                Object receiver = statics ? null : target;
                listeners.add(new Listener(m.getParameterTypes()[0], generic, e -> invoke(m, receiver, e)));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The consumer's event type is erased, so it is called with every event; the cast in the
        // lambda's bridge fails (at this very call, hidden lambda frames aside) for other types.
        listeners.add(new Listener(Event.class, null, e -> {
            try {
                consumer.accept((T) e);
            } catch (ClassCastException x) {
                StackTraceElement[] at = x.getStackTrace();
                if (at.length == 0 || !at[0].getClassName().startsWith(EventBus.class.getName())) throw x;
            }
        }));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (event.isCanceled()) break;
            if (!l.eventType().isInstance(event)) continue;
            if (l.genericType() != null
                    && !(event instanceof GenericEvent<?> g && l.genericType().equals(g.getGenericType()))) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
