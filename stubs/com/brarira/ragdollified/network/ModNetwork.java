// Stand-in for the ragdoll mod's ModNetwork: payload registrations, and limb packets for the players
// near a point. One process plays server and client, so a limb packet goes straight to the client's
// loose limbs.
package com.brarira.ragdollified.network;

import com.brarira.ragdollified.api.RagdollAmputationApi;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ModNetwork {
    private ModNetwork() {}

    public enum Direction {
        TO_CLIENT, TO_SERVER
    }

    /** One payload type with its codec and the handler on the receiving side. */
    public static final class Payload {
        private final CustomPacketPayload.Type<?> type;
        private final StreamCodec<FriendlyByteBuf, ? extends CustomPacketPayload> codec;
        private final Direction direction;
        private final BiConsumer<? extends CustomPacketPayload, PacketContext> handler;

        public <T extends CustomPacketPayload> Payload(CustomPacketPayload.Type<T> type,
                                                       StreamCodec<FriendlyByteBuf, T> codec,
                                                       Direction direction, BiConsumer<T, PacketContext> handler) {
            this.type = type;
            this.codec = codec;
            this.direction = direction;
            this.handler = handler;
        }

        public CustomPacketPayload.Type<?> type() {
            return type;
        }

        public Direction direction() {
            return direction;
        }

        /** Encodes the payload, decodes it again and hands the copy to the handler. */
        @SuppressWarnings("unchecked")
        public void deliver(CustomPacketPayload payload, FriendlyByteBuf buf, PacketContext context) {
            StreamCodec<FriendlyByteBuf, CustomPacketPayload> c = (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codec;
            c.encode(buf, payload);
            ((BiConsumer<CustomPacketPayload, PacketContext>) handler).accept(c.decode(buf), context);
        }
    }

    public static void sendToPlayersNear(ServerLevel level, double x, double y, double z, double range,
                                         LimbSpawnPacket packet) {
        Vec3 point = new Vec3(x, y, z);
        for (ServerPlayer player : level.players()) {
            if (player.position().distanceTo(point) <= range) {
                RagdollAmputationApi.addLooseLimb(packet);
            }
        }
    }
}
