/*
 * Checks that edits to the config file take effect only when a tick polls it. The server tick and
 * the client tick each poll on their own. The server reload picks up the new alive chance but
 * leaves the loose-limb cap at 64, even though the file says 3, until the client tick re-reads the
 * file.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarira.ragdollified.api.RagdollAmputationApi;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import org.junit.jupiter.api.Test;

class ConfigReloadTest {
    @Test
    void changedFileReadOnPollTick() throws Exception {
        TestWorld.config();
        TestWorld.write("alive.baseChanceUnarmored", 0.5, "rendering.maxLooseLimbs", 3);
        for (int tick = 1; tick < 40; tick++) {
            RagdollifiedAmputation.onServerTick();
        }
        // After 39 ticks the value written by config() still holds; the next tick is the one that
        // reads the file.
        assertEquals(0.08, AmputationConfig.ALIVE_CHANCE_UNARMORED.get());
        RagdollifiedAmputation.onServerTick();
        assertEquals(0.5, AmputationConfig.ALIVE_CHANCE_UNARMORED.get());
        // The client reads the file again itself, then applies the cap.
        TestWorld.write("rendering.maxLooseLimbs", 5);
        for (int tick = 1; tick < 40; tick++) {
            RagdollifiedAmputation.onClientTick();
        }
        // The server's earlier reload did not touch the cap; only the client poll below applies
        // it.
        assertEquals(64, RagdollAmputationApi.getMaxLimbs());
        RagdollifiedAmputation.onClientTick();
        assertEquals(5, RagdollAmputationApi.getMaxLimbs());
    }
}
