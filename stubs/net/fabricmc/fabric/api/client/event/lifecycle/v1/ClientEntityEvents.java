// Stand-in for Fabric API's ClientEntityEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

/**
 * Fabric API also has ENTITY_LOAD; only the unload event is here.
 */
public final class ClientEntityEvents {
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(
            listeners -> (entity, level) -> listeners.forEach(l -> l.onUnload(entity, level)));

    private ClientEntityEvents() {}

    public interface Unload {
        void onUnload(Entity entity, ClientLevel level);
    }
}
