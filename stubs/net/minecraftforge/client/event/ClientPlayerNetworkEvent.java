// Stand-in for Forge's ClientPlayerNetworkEvent: LoggingOut fires when the client leaves a server
// or world (the player and connection are not carried).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
