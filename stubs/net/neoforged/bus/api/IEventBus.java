// Stand-in for NeoForge's IEventBus: listeners by event type, posted to in registration order.
// The game bus refuses mod-bus events, as NeoForge's does.
package net.neoforged.bus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.neoforged.fml.event.IModBusEvent;

public class IEventBus {
    private final boolean modBus;
    private final List<Listener> listeners = new ArrayList<>();

    public IEventBus(boolean modBus) {
        this.modBus = modBus;
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Cannot resolve the event type of " + listener);
        }
        add(type, event -> listener.accept((T) event));
    }

    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == (target instanceof Class<?>)) {
                method.setAccessible(true);
                Object receiver = target instanceof Class<?> ? null : target;
                add(method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(receiver, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                    }
                });
            }
        }
    }

    private void add(Class<?> type, Consumer<Object> handler) {
        if (IModBusEvent.class.isAssignableFrom(type) != modBus) {
            throw new IllegalArgumentException((modBus ? "Only mod-bus events are allowed on the mod bus: " : "IModBusEvent events are not allowed on the common NeoForge bus: ") + type.getName());
        }
        listeners.add(new Listener(type, handler));
    }

    public <T extends Event> T post(T event) {
        // No priorities, and listeners still run after the event is cancelled; NeoForge orders by
        // EventPriority and skips cancelled events unless a listener asks to receive them.
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type.isInstance(event)) {
                listener.handler.accept(event);
            }
        }
        return event;
    }

    private record Listener(Class<?> type, Consumer<Object> handler) {
    }
}
