// Stand-in for Forge's IEventBus: register(Class) adds its static @SubscribeEvent methods, register(Object) its
// instance ones; post calls every listener whose event type matches and tells whether the event was cancelled.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == (target instanceof Class<?>)) {
                method.setAccessible(true);
                listeners.add(new Listener(method, target instanceof Class<?> ? null : target));
            }
        }
    }

    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Listeners still run after a cancel here; Forge skips those without receiveCanceled.
            if (listener.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.method.invoke(listener.receiver, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                }
            }
        }
        return event.isCanceled();
    }

    private record Listener(Method method, Object receiver) {
    }
}
