// Stand-in for Forge's IEventBus: hands listeners and events on to a served NeoForge bus. The
// caller's Consumer is passed on as it is, so that bus can still read a lambda's event type.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.ICancellableEvent;

public final class IEventBus {
    private final net.neoforged.bus.api.IEventBus bus;

    public IEventBus(net.neoforged.bus.api.IEventBus bus) {
        this.bus = bus;
    }

    public <T extends Event> void addListener(Consumer<T> listener) {
        bus.addListener(listener);
    }

    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        bus.addListener(neo(priority), listener);
    }

    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> listener) {
        bus.addListener(neo(priority), receiveCanceled, eventType, listener);
    }

    // True if a listener canceled the event, as Forge's post answers.
    public boolean post(Event event) {
        bus.post(event);
        return event instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }

    private static net.neoforged.bus.api.EventPriority neo(EventPriority priority) {
        return net.neoforged.bus.api.EventPriority.valueOf(priority.name());
    }
}
