// Stand-in for Forge 1.20.1 (net.minecraftforge.eventbus.api): plain event bus dispatching by event type (instanceof).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call, boolean untyped) {}

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) { this.name = name; }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        Object receiver = isClass ? null : target;
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
            m.setAccessible(true);
            listeners.add(new Listener(params[0], e -> invoke(m, receiver, e), false));
        }
    }

    /** Calls the method, rethrowing what it throws (unchecked throwables as they are). */
    public static void invoke(Method m, Object receiver, Object... args) {
        try {
            m.invoke(receiver, args);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Forge works out the event type from the lambda's generic type, while this stub calls the
     * lambda for every event and drops a ClassCastException thrown at its cast.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(Event.class, e -> ((Consumer<Event>) listener).accept(e), true));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, e -> listener.accept((T) e), false));
    }

    /**
     * Unlike Forge, there are no priorities, and listeners still run after cancellation, where
     * Forge skips those not set to receive cancelled events.
     */
    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event)) continue;
            if (!l.untyped) { l.call.accept(event); continue; }
            try {
                l.call.accept(event);
            } catch (ClassCastException ex) {
                if (!thrownAtLambdaCast(ex)) throw ex;
            }
        }
        return event.isCanceled();
    }

    // The lambda's own cast fails in its (hidden) proxy class, so the top visible frame is this bus or that proxy.
    private static boolean thrownAtLambdaCast(ClassCastException ex) {
        StackTraceElement[] st = ex.getStackTrace();
        if (st.length == 0) return true;
        String top = st[0].getClassName();
        return top.contains("$$Lambda") || top.startsWith(EventBus.class.getName());
    }

    @Override
    public String toString() { return "EventBus[" + name + "]"; }
}
