/*
 * Hooks the client side of the mod into Fabric client events. One-time setup runs once the client
 * has started, and shared per-tick work runs at the end of each client tick. The client cache of
 * severed limbs is trimmed one entry at a time as entities unload, and emptied whenever the level
 * changes or the connection drops.
 */
package com.brarira.ragdollifiedamp.fabric;

import com.brarira.ragdollifiedamp.RagdollifiedAmputation;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class RagdollifiedAmputationFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> RagdollifiedAmputation.clientSetup());

        ClientEntityEvents.ENTITY_UNLOAD.register((entity, level) -> ClientAmputationState.remove(entity));
        // The cache is keyed by entity id, so it is emptied here to keep ids from the previous
        // level from matching entities in the new one.
        ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.register((client, level) -> ClientAmputationState.clear());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientAmputationState.clear());
        ClientTickEvents.END_CLIENT_TICK.register(client -> RagdollifiedAmputation.onClientTick());
    }
}
