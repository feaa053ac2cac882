// Stand-in for NeoForge's ServerTickEvent: Post fires after each server tick (the server is not carried).
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    public static class Post extends ServerTickEvent {
    }
}
