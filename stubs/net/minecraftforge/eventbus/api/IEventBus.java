// Stand-in for Forge 1.20.1 (net.minecraftforge.eventbus.api): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its public static @SubscribeEvent methods, an instance its non-static ones. */
    void register(Object target);

    /** Called for every posted event; events the lambda cannot take (ClassCastException at its cast) are skipped. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Delivers to every matching listener in registration order; returns true if the event ended cancelled. */
    boolean post(Event event);
}
