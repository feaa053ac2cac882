/*
 * Carries one entity's severed-limb bitmask from server to client and stores it in the client
 * cache when handled. The compact constructor trims the mask to the severable bits on every
 * construction, on both sides. On the wire it is a var-int entity id followed by one byte for the
 * mask.
 */
package com.brarira.ragdollifiedamp.network;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.network.PacketContext;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server-to-client snapshot of an entity's severed-limb bitmask. */
public record AmputationSyncPacket(int entityId, int severedMask) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<AmputationSyncPacket> TYPE = new CustomPacketPayload.Type<>(
            AmpNetwork.id("sync")
    );

    public static final StreamCodec<FriendlyByteBuf, AmputationSyncPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(msg, buf),
            AmputationSyncPacket::decode
    );

    public AmputationSyncPacket {
        // Drops any bits outside the severable set, including sign-extended high bits from the
        // signed byte read in decode.
        severedMask &= RagdollPart.ALL_SEVERABLE_MASK;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(AmputationSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.entityId);
        // Only the low eight bits are written, so every severable bit must fit in one byte.
        buf.writeByte(msg.severedMask);
    }

    public static AmputationSyncPacket decode(FriendlyByteBuf buf) {
        return new AmputationSyncPacket(buf.readVarInt(), buf.readByte());
    }

    public static void handle(AmputationSyncPacket msg, PacketContext context) {
        // Stores the already-trimmed mask under the entity id, zero included.
        ClientAmputationState.put(msg.entityId, msg.severedMask);
    }
}
