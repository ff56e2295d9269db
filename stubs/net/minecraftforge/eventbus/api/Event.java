// Stand-in for Forge 1.20.1 (net.minecraftforge.eventbus.api): base of every event, with cancellation.
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's Event, this has no result or phase, only cancellation.
 */
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        return false;
    }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel a non cancelable event: " + getClass().getName());
        canceled = cancel;
    }
}
