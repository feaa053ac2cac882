/*
 * Pins AmputationRoll's three chance functions, for live hits, killing hits and corpses, to exact
 * values under TestWorld's config. switches rewrites some options first. Each case changes one
 * input from a baseline, so a change in any single factor shows up on its own.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarira.ragdollified.RagdollPart;

import org.junit.jupiter.api.Test;

class AmputationRollTest {
    static void assertChance(double expected, double actual) {
        assertEquals(expected, actual, 1e-9);
    }

    @Test
    void alive() throws Exception {
        TestWorld.config();
        assertChance(0, AmputationRoll.aliveChance(RagdollPart.LEFT_ARM, 3.9f, true, 0));
        // The asserted values scale with the square root of damage over 8: damage 4 gives
        // 0.08·√0.5, and damage 32 gives twice 0.08.
        assertChance(0.08 * Math.sqrt(0.5), AmputationRoll.aliveChance(RagdollPart.LEFT_ARM, 4, true, 0));
        assertChance(0.16, AmputationRoll.aliveChance(RagdollPart.LEFT_ARM, 32, true, 0));
        // Cover of 0.5 cuts 0.08 to 0.06, while 3 only halves it to 0.04, so the cover is capped;
        // −1 changes nothing.
        assertChance(0.06, AmputationRoll.aliveChance(RagdollPart.RIGHT_ARM, 8, true, 0.5));
        assertChance(0.04, AmputationRoll.aliveChance(RagdollPart.RIGHT_ARM, 8, true, 3));
        assertChance(0.08, AmputationRoll.aliveChance(RagdollPart.RIGHT_ARM, 8, true, -1));
        // Legs get 0.7 of the arm's 0.08 and the head gets half. The body never severs, blunt hits
        // never sever while alive, and a huge hit caps at 1.
        assertChance(0.056, AmputationRoll.aliveChance(RagdollPart.LEFT_LEG, 8, true, 0));
        assertChance(0.04, AmputationRoll.aliveChance(RagdollPart.HEAD, 8, true, 0));
        assertChance(0, AmputationRoll.aliveChance(RagdollPart.BODY, 80, true, 0));
        assertChance(0, AmputationRoll.aliveChance(RagdollPart.LEFT_ARM, 80, false, 0));
        assertChance(1, AmputationRoll.aliveChance(RagdollPart.LEFT_ARM, 8000, true, 0));
    }

    @Test
    void death() throws Exception {
        TestWorld.config();
        assertChance(0.35, AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 8, 0, true, 0));
        // An extra 5 lifts 0.35 to 0.45, the head gets half of that, and −5 adds nothing.
        assertChance(0.45, AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 8, 5, true, 0));
        assertChance(0.225, AmputationRoll.deathChance(RagdollPart.HEAD, 8, 5, true, 0));
        assertChance(0.35, AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 8, -5, true, 0));
        // Even zero damage under full cover leaves a small nonzero chance.
        assertChance(0.2 * Math.sqrt(0.1 / 8), AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 0, 0, true, 1));
        assertChance(0, AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 8, 50, false, 0));
        assertChance(1, AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 8, 100, true, 0));
    }

    @Test
    void corpse() throws Exception {
        TestWorld.config();
        assertChance(0, AmputationRoll.deadChance(RagdollPart.LEFT_ARM, 13.9, 0));
        // Below 14 the chance is zero. From 14 on, the asserted chance is damage over 100, cut to
        // 0.6 of that by full cover and halved for the head.
        assertChance(0.14, AmputationRoll.deadChance(RagdollPart.LEFT_ARM, 14, 0));
        assertChance(0.4, AmputationRoll.deadChance(RagdollPart.LEFT_ARM, 40, 0));
        assertChance(0.24, AmputationRoll.deadChance(RagdollPart.LEFT_ARM, 40, 1));
        assertChance(0.1, AmputationRoll.deadChance(RagdollPart.HEAD, 20, 0));
        assertChance(1, AmputationRoll.deadChance(RagdollPart.LEFT_ARM, 200, 0));
    }

    @Test
    void switches() throws Exception {
        TestWorld.config("general.requireSharpWeapon", false, "general.bluntWeaponMultiplier", 0.5,
                "general.headshotsCanDecapitate", false, "partWeights.rightArm", 0.0);
        // Blunt hits now roll at half chance, a zero weight rules out the right arm, and turning
        // headshots off rules out the head in all three rolls.
        assertChance(0.04, AmputationRoll.aliveChance(RagdollPart.LEFT_ARM, 8, false, 0));
        assertChance(0.1, AmputationRoll.deathChance(RagdollPart.LEFT_ARM, 8, 0, false, 1));
        assertChance(0, AmputationRoll.aliveChance(RagdollPart.RIGHT_ARM, 8, true, 0));
        assertChance(0, AmputationRoll.aliveChance(RagdollPart.HEAD, 8, true, 0));
        assertChance(0, AmputationRoll.deathChance(RagdollPart.HEAD, 8, 50, true, 0));
        assertChance(0, AmputationRoll.deadChance(RagdollPart.HEAD, 40, 0));
    }
}
