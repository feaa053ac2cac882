/*
 * Drives AmputationHandler's damage and death hooks directly with sources that TestWorld aims,
 * then checks the severed mask in AmputationState and how many limbs TestWorld counts for the mob.
 * Every test first calls certainRolls. The two id sets let tests mark a mob's corpse as kept
 * (RETAINED) or its death as still pending (PENDING).
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarira.ragdollified.PhysicsHooks;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;

import java.util.Set;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class AmputationHandlerTest {
    /**
     * These are the same set objects as the ragdoll mod's, so adding an id here changes what the
     * handler sees.
     */
    static final Set<Integer> RETAINED = ServerRagdollSyncManager.RETAINED;
    static final Set<Integer> PENDING = PhysicsHooks.PENDING_DEATHS;

    static void hit(LivingEntity victim, double left, double height) {
        // A hit of 7 damage, passed as both amounts, at the point that left and height pick on the
        // victim.
        AmputationHandler.onLivingDamage(victim, TestWorld.aim(victim, left, height), 7, 7);
    }

    static void die(LivingEntity victim) {
        // The death source is aimed at the left arm.
        AmputationHandler.onLivingDeath(victim, TestWorld.aim(victim, 0.25, 1.2));
    }

    @Test
    void lethalHitLeftToDeathRoll() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        // At 5 health a hit of 7 is lethal, so the live hit severs nothing and the left arm is
        // left to the death roll.
        zombie.setHealth(5);
        hit(zombie, 0.25, 1.2);
        assertEquals(0, AmputationState.severedMask(zombie) + TestWorld.limbs(zombie));
        die(zombie);
        assertTrue(AmputationState.hasLost(zombie, RagdollPart.LEFT_ARM));
        LivingEntity shielded = TestWorld.mob(EntityType.ZOMBIE);
        shielded.setHealth(5);
        // 5 health plus 4 absorption makes 9, which is above 7, so the same hit is no longer
        // lethal and severs while the mob is alive.
        shielded.setAbsorptionAmount(4);
        hit(shielded, 0.25, 1.2);
        assertEquals(1, TestWorld.limbs(shielded));
        assertTrue(AmputationState.hasLost(shielded, RagdollPart.LEFT_ARM));
    }

    @Test
    void caps() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        hit(zombie, 0.25, 1.2);
        hit(zombie, -0.25, 1.2);
        // The third hit, at leg height, is refused: the live severs stop at the two arms.
        hit(zombie, 0.15, 0.5);
        assertEquals(RagdollPart.LEFT_ARM.bit() | RagdollPart.RIGHT_ARM.bit(), AmputationState.severedMask(zombie));
        assertEquals(2, TestWorld.limbs(zombie));
        // Limbs lost while alive count toward the death cap.
        AmputationHandler.onLivingDeath(zombie, TestWorld.aim(zombie, 0.15, 0.5));
        assertFalse(AmputationState.hasLost(zombie, RagdollPart.LEFT_LEG));
        LivingEntity other = TestWorld.mob(EntityType.ZOMBIE);
        // A single earlier loss still leaves room, so the death takes the left arm.
        AmputationState.markLost(other, RagdollPart.RIGHT_LEG);
        die(other);
        assertTrue(AmputationState.hasLost(other, RagdollPart.LEFT_ARM));
    }

    @Test
    void partAlreadyLost() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        AmputationState.markLost(zombie, RagdollPart.LEFT_ARM);
        // The arm is already marked lost and a corpse is kept, yet neither the hit nor the death
        // spawns a limb.
        RETAINED.add(zombie.getId());
        hit(zombie, 0.25, 1.2);
        die(zombie);
        assertEquals(0, TestWorld.limbs(zombie));
    }

    @Test
    void failedSpawnLeavesPartUnmarked() throws Exception {
        TestWorld.certainRolls();
        LivingEntity zombie = TestWorld.place(new LivingEntity(EntityType.ZOMBIE, TestWorld.LEVEL) {
            int randomCalls;

            // The ragdoll ends after the roll's draw, before the sever.
            @Override
            public RandomSource getRandom() {
                // Counts the draws so that only the second one removes the ragdoll id.
                if (++randomCalls == 2) {
                    RagdollifiedServerApi.LIVE_RAGDOLLS.remove(getId());
                }
                return super.getRandom();
            }
        });
        RagdollifiedServerApi.LIVE_RAGDOLLS.add(zombie.getId());
        hit(zombie, 0.25, 1.2);
        // The failed spawn leaves no mark, so the second hit, made with no live ragdoll, can still
        // sever the arm.
        assertEquals(0, AmputationState.severedMask(zombie) + TestWorld.limbs(zombie));
        hit(zombie, 0.25, 1.2);
        assertTrue(AmputationState.hasLost(zombie, RagdollPart.LEFT_ARM));
    }

    @Test
    void deathSeverQueuedWhilePending() throws Exception {
        TestWorld.certainRolls();
        LivingEntity withCorpse = TestWorld.mob(EntityType.ZOMBIE);
        LivingEntity withoutCorpse = TestWorld.mob(EntityType.ZOMBIE);
        RETAINED.add(withCorpse.getId());
        for (LivingEntity zombie : new LivingEntity[] {withCorpse, withoutCorpse}) {
            // Each death while pending still marks the arm at once; only the limb waits.
            PENDING.add(zombie.getId());
            die(zombie);
            assertTrue(AmputationState.hasLost(zombie, RagdollPart.LEFT_ARM));
        }
        // On the first tick both mobs are still pending, so nothing spawns.
        RagdollifiedAmputation.onServerTick();
        assertEquals(0, TestWorld.limbs(withCorpse));
        PENDING.clear();
        // Once the pending marks clear, the flush spawns the limb for the mob with a corpse and
        // none for the other.
        RagdollifiedAmputation.onServerTick();
        assertEquals(1, TestWorld.limbs(withCorpse));
        assertEquals(0, TestWorld.limbs(withoutCorpse));
        // It had no corpse when flushed, so it was dropped, not kept for later.
        RETAINED.add(withoutCorpse.getId());
        RagdollifiedAmputation.onServerTick();
        assertEquals(1, TestWorld.limbs(withCorpse));
        assertEquals(0, TestWorld.limbs(withoutCorpse));
        LivingEntity notPending = TestWorld.mob(EntityType.ZOMBIE);
        RETAINED.add(notPending.getId());
        // Without a pending mark, a death with a kept corpse spawns its limb straight away.
        die(notPending);
        assertEquals(1, TestWorld.limbs(notPending));
    }
}
