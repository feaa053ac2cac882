// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingOut fires when the client leaves a server
// or world (the player and connection are not carried).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
