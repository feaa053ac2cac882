// Stand-in for Forge's Event: built on the served NeoForge bus's Event, so Forge's bus stand-in can
// hand events on to it. Abstract because that bus requires every superclass of an event it
// dispatches through to be abstract. Cancellable events implement the bus's ICancellableEvent.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
