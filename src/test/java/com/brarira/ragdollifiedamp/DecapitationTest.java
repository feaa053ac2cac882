/*
 * Tests the gate for cutting off a live mob's head, and the delayed death that follows. The gate
 * compares the health left after a blow with max health times the configured fraction. A headless
 * mob is then ticked until the configured delay kills it, even when absorption was added in the
 * meantime.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarira.ragdollified.RagdollPart;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class DecapitationTest {
    static final String MAX_HEALTH_FRACTION = "alive.decapitationMaxHealthFraction";

    @Test
    void allowedOnlyAtLowHealth() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        zombie.setHealth(10);
        // The default fraction 0.2 of max health 20 gives a limit of 4: 10 - 6 = 4 is allowed, but
        // 10 - 5.9 = 4.1 is not.
        assertTrue(Decapitation.allowedWhileAlive(zombie, 6));
        assertFalse(Decapitation.allowedWhileAlive(zombie, 5.9f));
        // A zero fraction turns the gate off, even for a blow equal to the whole remaining health.
        TestWorld.config(MAX_HEALTH_FRACTION, 0.0);
        assertFalse(Decapitation.allowedWhileAlive(zombie, 10));
        // With max health at zero, the outcome follows the fraction: 0.5 refuses even a zero blow,
        // and 1.0 allows it.
        zombie.setMaxHealth(0);
        TestWorld.config(MAX_HEALTH_FRACTION, 0.5);
        assertFalse(Decapitation.allowedWhileAlive(zombie, 0));
        TestWorld.config(MAX_HEALTH_FRACTION, 1.0);
        assertTrue(Decapitation.allowedWhileAlive(zombie, 0));
    }

    @Test
    void headlessDiesAfterDelay() throws Exception {
        // Certain rolls, plus a three-tick delay between losing the head and dying.
        TestWorld.certainRolls("alive.decapitationDeathDelayTicks", 3);
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        zombie.setHealth(9);
        zombie.setAbsorptionAmount(5);
        // Absorption takes 5 of 6, leaving 8 health, above 20 * 0.2.
        AmputationHandler.onLivingDamage(zombie, TestWorld.aim(zombie, 0, 1.8), 6, 6);
        assertFalse(AmputationState.hasLost(zombie, RagdollPart.HEAD));
        zombie.setAbsorptionAmount(0);
        // With no absorption, 9 - 6 leaves 3, under the limit of 4, so the head comes off.
        AmputationHandler.onLivingDamage(zombie, TestWorld.aim(zombie, 0, 1.8), 6, 6);
        assertTrue(AmputationState.hasLost(zombie, RagdollPart.HEAD));
        // The kill must get through absorption gained after the head came off.
        zombie.setAbsorptionAmount(4);
        // Each pass first checks that the mob is still alive and marked as dying, then advances
        // level time and runs the per-entity tick.
        for (int tick = 0; tick < 3; tick++) {
            assertTrue(zombie.isAlive() && Decapitation.isDying(zombie));
            TestWorld.LEVEL.tickTime();
            Decapitation.onEntityTick(zombie);
        }
        // After the third tick the mob is dead and no longer counted as dying.
        assertFalse(zombie.isAlive() || Decapitation.isDying(zombie));
    }
}
