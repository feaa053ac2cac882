// Stand-in for NeoForge's ServerStoppedEvent: the server has stopped (the server itself is not carried).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
}
