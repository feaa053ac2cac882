/*
 * Registers client-only listeners, called from the common constructor only on the client
 * distribution. Setup work is queued through enqueueWork. The ClientAmputationState cache is
 * pruned per entity on leave and emptied entirely on client level unload or logout. End-of-tick
 * client updates are forwarded.
 */
package com.brarira.ragdollifiedamp.forge;

import com.brarira.ragdollifiedamp.RagdollifiedAmputation;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

final class RagdollifiedAmputationForgeClient {

    private RagdollifiedAmputationForgeClient() {}

    static void init(IEventBus modBus, IEventBus bus) {

        // enqueueWork defers clientSetup to the main thread instead of running it inside the setup
        // event.
        modBus.addListener((FMLClientSetupEvent e) ->
                e.enqueueWork(RagdollifiedAmputation::clientSetup));

        bus.addListener((EntityLeaveLevelEvent e) -> {
            // Cached amputation state is dropped only for levels where isClientSide() holds.
            if (e.getLevel().isClientSide())
                ClientAmputationState.remove(e.getEntity());
        });

        // Unloading a client level empties the whole cache rather than one entity.
        bus.addListener((LevelEvent.Unload e) -> {
            if (e.getLevel().isClientSide())
                ClientAmputationState.clear();
        });

        // Logout clears the cache whatever level is loaded.
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) ->
                ClientAmputationState.clear());

        bus.addListener((TickEvent.ClientTickEvent e) -> {
            // Both tick phases fire, so returning on START runs the update once per tick.
            if (e.phase != TickEvent.Phase.END) return;
            RagdollifiedAmputation.onClientTick();
        });
    }
}
