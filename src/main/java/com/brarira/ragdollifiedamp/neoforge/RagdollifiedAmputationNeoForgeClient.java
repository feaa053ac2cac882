/*
 * Registers client-only hooks: it queues the shared client setup and keeps the client amputation
 * state in step with entities, level unloads and logout. It also forwards each client tick to the
 * shared code.
 */
package com.brarira.ragdollifiedamp.neoforge;

import com.brarira.ragdollifiedamp.RagdollifiedAmputation;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

final class RagdollifiedAmputationNeoForgeClient {

    private RagdollifiedAmputationNeoForgeClient() {
    }

    static void init(IEventBus modBus) {
        IEventBus bus = NeoForge.EVENT_BUS;

        // enqueueWork runs the setup on the main thread rather than on a parallel setup worker.
        modBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(RagdollifiedAmputation::clientSetup));

        bus.addListener((EntityLeaveLevelEvent event) -> {
            // In singleplayer this event also fires for the integrated server's level, so only
            // client-side levels touch client state.
            if (event.getLevel().isClientSide()) {
                ClientAmputationState.remove(event.getEntity());
            }
        });

        bus.addListener((LevelEvent.Unload event) -> {
            if (event.getLevel().isClientSide()) {
                ClientAmputationState.clear();
            }
        });

        // Logging out clears the state even if no level unload event fires first.
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> ClientAmputationState.clear());

        bus.addListener((ClientTickEvent.Post event) -> RagdollifiedAmputation.onClientTick());
    }
}
