/*
 * Checks the packet that carries an entity's severed-part mask, and the client store it fills. The
 * codec writes a varint entity id followed by one mask byte. On decoding, only the severable bits
 * are kept. The client's mask for an entity merges what the server sent with the parts the ragdoll
 * mod holds for a corpse.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;
import com.brarira.ragdollifiedamp.network.AmpNetwork;
import com.brarira.ragdollifiedamp.network.AmputationSyncPacket;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SyncStateTest {
    @Test
    void codecKeepsSeverableBits() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // 0xE5 has high bits set that are not severable, so the decoded mask is only 5.
        AmputationSyncPacket.STREAM_CODEC.encode(buf, new AmputationSyncPacket(300, 0xE5));
        AmputationSyncPacket packet = AmputationSyncPacket.STREAM_CODEC.decode(buf);
        assertEquals(300, packet.entityId());
        assertEquals(5, packet.severedMask());
        // A byte from the wire with its sign bit set.
        buf.writeVarInt(7).writeByte(0x83);
        // A signed byte of 0x83 still decodes to 3, with the high bits dropped rather than
        // sign-extended.
        assertEquals(3, AmputationSyncPacket.STREAM_CODEC.decode(buf).severedMask());
    }

    @Test
    void clientState() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        // The player must be tracking the zombie for syncToTrackers to reach the client.
        TestWorld.LEVEL.trackingPlayers(zombie).add(TestWorld.PLAYER);
        AmputationState.markLost(zombie, RagdollPart.HEAD);
        AmputationState.markLost(zombie, RagdollPart.LEFT_LEG);
        AmpNetwork.syncToTrackers(zombie);
        // Head and left leg give the mask 9.
        assertEquals(9, ClientAmputationState.severedMask(zombie));
        AmputationState.clear(zombie);
        AmpNetwork.syncToTrackers(zombie);
        // Syncing the cleared server state removes the client entry instead of keeping a zero
        // mask.
        assertTrue(ClientAmputationState.isEmpty());
        // A corpse's parts, held by the ragdoll mod, are added in and outlive clear.
        ServerRagdollSyncManager.RETAINED.add(zombie.getId());
        RagdollifiedServerApi.severRagdollPart(TestWorld.LEVEL, Vec3.ZERO, zombie.getId(), RagdollPart.RIGHT_ARM,
                Vec3.ZERO, 20);
        ClientAmputationState.put(zombie.getId(), RagdollPart.LEFT_ARM.bit());
        // The ragdoll mod's right arm (4) plus the stored left arm (2) give 6.
        assertEquals(6, ClientAmputationState.severedMask(zombie));
        ClientAmputationState.clear();
        // Clearing the client store drops the left arm, but the corpse's right arm from the
        // ragdoll mod remains.
        assertEquals(4, ClientAmputationState.severedMask(zombie));
        assertFalse(ClientAmputationState.isEmpty());
    }
}
