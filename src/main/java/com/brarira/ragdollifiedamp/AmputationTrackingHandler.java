/*
 * When a server player starts tracking an entity, sends that player the entity's amputation state
 * if it is living; other entities are ignored.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollifiedamp.network.AmpNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class AmputationTrackingHandler {
    private AmputationTrackingHandler() {}

    public static void onStartTracking(ServerPlayer player, Entity tracked) {
        if (tracked instanceof LivingEntity living) {
            AmpNetwork.syncTo(player, living);
        }
    }
}
