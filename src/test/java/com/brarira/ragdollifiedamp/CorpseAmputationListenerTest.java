/*
 * Calls the corpse impulse listener directly and counts the loose limbs the client holds for the
 * struck corpse. With every roll certain, an unchanged count shows a refusal. A refusal comes from
 * a live ragdoll, a cooldown still running for that corpse, a part already gone, or a corpse with
 * no retained ragdoll.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollImpulse;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CorpseAmputationListenerTest {
    final CorpseAmputationListener listener = new CorpseAmputationListener();

    /** Sends one impulse to the corpse's part and returns how many loose limbs it has. */
    long impulse(LivingEntity corpse, RagdollPart part, double strength) {
        // The push runs along +z from the corpse's own position, with the shared player as sender;
        // the returned count is a running total for the corpse, not the limbs from this one call.
        listener.onRagdollImpulse(TestWorld.PLAYER,
                new RagdollImpulse(corpse.getId(), part, corpse.position(), new Vec3(0, 0, 1), strength));
        return TestWorld.limbs(corpse);
    }

    /**
     * Only advances the level clock, which is what the cooldown checks below are measured against.
     */
    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            TestWorld.LEVEL.tickTime();
        }
    }

    @Test
    void liveRagdollSkipped() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        // Marked as a live ragdoll, the zombie gets no limb even at full strength with certain
        // rolls.
        RagdollifiedServerApi.LIVE_RAGDOLLS.add(zombie.getId());
        assertEquals(0, impulse(zombie, RagdollPart.LEFT_ARM, 24));
    }

    @Test
    void cooldownAndSamePart() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        ServerRagdollSyncManager.RETAINED.add(zombie.getId());
        // A kept roll starts no cooldown.
        assertEquals(0, impulse(zombie, RagdollPart.LEFT_ARM, 10));
        assertEquals(1, impulse(zombie, RagdollPart.LEFT_ARM, 24));
        // Nine ticks later a different part is still refused, so the cooldown covers the whole
        // corpse, not only the part that came off.
        ticks(9);
        assertEquals(1, impulse(zombie, RagdollPart.RIGHT_ARM, 24));
        ticks(1);
        // The tenth tick ends the cooldown, so the right arm now comes off.
        assertEquals(2, impulse(zombie, RagdollPart.RIGHT_ARM, 24));
        ticks(20);
        // Well past the cooldown, the left arm is already gone and adds nothing, while the left
        // leg still can.
        assertEquals(2, impulse(zombie, RagdollPart.LEFT_ARM, 24));
        assertEquals(3, impulse(zombie, RagdollPart.LEFT_LEG, 24));
    }

    @Test
    void failedSeverRecordsNothing() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        // No ragdoll is retained, so nothing spawns, and the part is neither marked nor cooled down.
        assertEquals(0, impulse(zombie, RagdollPart.LEFT_ARM, 24));
        // Once a ragdoll is retained, the same part comes off at once, so the failed try left
        // neither a cooldown nor a lost mark.
        ServerRagdollSyncManager.RETAINED.add(zombie.getId());
        assertEquals(1, impulse(zombie, RagdollPart.LEFT_ARM, 24));
    }
}
