/*
 * Registers the single amputation sync payload, which travels only from server to client, and
 * sends it. syncToTrackers broadcasts an entity's current mask, zero included, to every player
 * tracking the entity and to the entity itself. syncTo targets one player and skips entities with
 * nothing severed. Only the single-player path checks that the player can receive the payload type
 * before sending.
 */
package com.brarira.ragdollifiedamp.network;

import com.brarira.ragdollified.network.ModNetwork;
import com.brarira.ragdollified.platform.Platform;
import com.brarira.ragdollifiedamp.AmputationState;
import com.brarira.ragdollifiedamp.RagdollifiedAmputation;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class AmpNetwork {

    /**
     * Protocol version passed along with the payload list at registration.
     */
    private static final String PROTOCOL_VERSION = "1";

    private AmpNetwork() {}

    public static void register() {
        Platform.get().registerPayloads(PROTOCOL_VERSION, List.of(
                new ModNetwork.Payload(AmputationSyncPacket.TYPE, AmputationSyncPacket.STREAM_CODEC,
                        ModNetwork.Direction.TO_CLIENT, AmputationSyncPacket::handle)
        ));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(RagdollifiedAmputation.MODID, path);
    }

    public static void syncToTrackers(LivingEntity entity) {
        // Only the server side sends; a call with a client-side entity does nothing.
        if (entity == null || entity.level().isClientSide()) return;

        // A zero mask is sent as well, so trackers also receive a cleared mask.
        Platform.get().sendToTrackingAndSelf(entity,
                new AmputationSyncPacket(entity.getId(), AmputationState.severedMask(entity)));
    }

    /**
     * Sends {@code entity}'s current severed mask to one player, if any limb
     * is severed.
     */
    public static void syncTo(ServerPlayer player, LivingEntity entity) {
        if (player == null || entity == null) return;

        int mask = AmputationState.severedMask(entity);
        if (mask == 0) return;

        send(player, new AmputationSyncPacket(entity.getId(), mask));
    }

    private static void send(ServerPlayer player, AmputationSyncPacket packet) {
        // Sends only if the player's connection accepts this payload type; otherwise the update is
        // dropped silently.
        if (Platform.get().canSend(player, AmputationSyncPacket.TYPE)) {
            Platform.get().sendToPlayer(player, packet);
        }
    }
}
