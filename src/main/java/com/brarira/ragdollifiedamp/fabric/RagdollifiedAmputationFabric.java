/*
 * Wires the amputation mod into Fabric's server-side events at startup. Shared setup runs first,
 * then damage, death, tracking, tick and shutdown callbacks are forwarded to the common handlers.
 * Each damage event reaches the amputation handler before the last-hit tracker. Tracking events
 * are passed on with the arguments swapped into player-then-target order.
 */
package com.brarira.ragdollifiedamp.fabric;

import com.brarira.ragdollified.fabric.RagdollifiedFabricEvents;
import com.brarira.ragdollifiedamp.AmputationHandler;
import com.brarira.ragdollifiedamp.AmputationTrackingHandler;
import com.brarira.ragdollifiedamp.Decapitation;
import com.brarira.ragdollifiedamp.LastHit;
import com.brarira.ragdollifiedamp.RagdollifiedAmputation;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.world.entity.LivingEntity;

public final class RagdollifiedAmputationFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Called before any callback is registered, so the shared setup is done before the
        // handlers below can run.
        RagdollifiedAmputation.init();

        RagdollifiedFabricEvents.LIVING_DAMAGE.register((entity, source, incoming, damage) -> {
            // Both handlers receive the same four arguments; amputation is processed first, then
            // the hit is recorded.
            AmputationHandler.onLivingDamage(entity, source, incoming, damage);
            LastHit.onLivingDamage(entity, source, incoming, damage);
        });
        RagdollifiedFabricEvents.LIVING_DEATH.register(AmputationHandler::onLivingDeath);

        // Fabric supplies the tracked entity first, but the handler takes the player first, hence
        // the reordering.
        EntityTrackingEvents.START_TRACKING.register(
                (target, player) -> AmputationTrackingHandler.onStartTracking(player, target));

        // Fabric has no living tick event, so each level's living entities are ticked here.
        ServerTickEvents.END_WORLD_TICK.register(level -> level.getAllEntities().forEach(entity -> {
            // Non-living entities are skipped, so the decapitation check runs once per living
            // entity at the end of each level tick.
            if (entity instanceof LivingEntity living) Decapitation.onEntityTick(living);
        }));
        ServerTickEvents.END_SERVER_TICK.register(server -> RagdollifiedAmputation.onServerTick());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> RagdollifiedAmputation.onServerStopped());
    }
}
