/*
 * Runs the Fabric build through its entry classes once for all tests and plays the mod's jobs
 * through the example host. It covers starting and loading config, a hit that cuts off a limb and
 * syncs it to trackers, and the delayed death of a headless mob. It also covers a limb cut during
 * a pending death, corpse impulses, a late viewer, client events that clear state, and server
 * stop. The tests share one game, so each test spawns its own zombie.
 */
package com.brarira.ragdollifiedamp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarira.ragdollified.PhysicsHooks;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollAmputationApi;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.platform.Platform;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;
import com.brarira.ragdollifiedamp.AmputationState;
import com.brarira.ragdollifiedamp.Decapitation;
import com.brarira.ragdollifiedamp.LastHit;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;
import com.brarira.ragdollifiedamp.network.AmputationSyncPacket;

import java.nio.file.Files;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FabricJobsTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // Created once, so config writes and registrations happen a single time for the whole
        // class.
        game = new Game("fabric");
    }

    @Test
    void startWritesConfigAndRereadsItOnThePoll() throws Exception {
        assertTrue(Files.readString(Game.CONFIG).contains("# Most loose limbs shown at once"));
        // Start applied the cap over the 1 that Game set beforehand; after the config was raised,
        // the poll brought it to 3.
        assertEquals(64, game.capAtStart);
        assertEquals(3, RagdollAmputationApi.getMaxLimbs());
        // The sync packet's channel is open to the player.
        assertTrue(Platform.get().canSend(game.player, AmputationSyncPacket.TYPE));
    }

    @Test
    void survivedHitSeversLimbAndSyncsTrackers() {
        LivingEntity zombie = game.zombie();
        // The player must track the zombie before the strike for the mask to reach the client as
        // part of the hit.
        game.host.track(game.player, zombie);
        // A blow of 7 a quarter block left at height 1.2 lands on the left arm.
        game.host.strike(game.player, zombie, 0.25, 1.2, 7.0F);
        assertEquals(Set.of(RagdollPart.LEFT_ARM), AmputationState.severedParts(zombie));
        assertEquals(RagdollPart.LEFT_ARM.bit(), ClientAmputationState.severedMask(zombie));
        assertTrue(game.limbFrom(zombie));
        // The same arm is also reported by the ragdoll mod's own mask.
        assertEquals(RagdollPart.LEFT_ARM.bit(), RagdollifiedServerApi.severedPartMask(zombie));
    }

    @Test
    void headlessMobDiesAfterTheDelayOnTheWorldTick() {
        LivingEntity zombie = game.zombie();
        // A strike at height 1.7 takes the head, which starts the delayed death.
        game.host.strike(game.player, zombie, 0.0, 1.7, 7.0F);
        assertTrue(Decapitation.isDying(zombie));
        // Still alive after 39 world ticks; the fortieth tick kills it.
        game.host.tick(39);
        assertTrue(zombie.isAlive());
        game.host.tick(1);
        assertFalse(zombie.isAlive());
    }

    @Test
    void deathSeverWaitsWhileTheDeathIsPending() {
        LivingEntity zombie = game.zombie();
        zombie.setHealth(5.0F);
        // A pending death and a retained ragdoll make this a death sever.
        PhysicsHooks.PENDING_DEATHS.add(zombie.getId());
        ServerRagdollSyncManager.RETAINED.add(zombie.getId());
        game.host.strike(game.player, zombie, -0.15, 0.5, 7.0F);
        // The part is marked at once.
        assertEquals(Set.of(RagdollPart.RIGHT_LEG), AmputationState.severedParts(zombie));
        game.host.tick(1);
        // The loose limb is held back while the death is still pending.
        assertFalse(game.limbFrom(zombie));
        PhysicsHooks.PENDING_DEATHS.clear();
        game.host.tick(1);
        // The loose limb appears on the first tick after the pending death clears.
        assertTrue(game.limbFrom(zombie));
    }

    @Test
    void corpseImpulseSeversAndReachesTheClient() {
        LivingEntity corpse = game.zombie();
        ServerRagdollSyncManager.RETAINED.add(corpse.getId());
        // The impulse comes through the host, and the mask reaches the client with no track call.
        game.host.impulse(game.player, corpse, RagdollPart.LEFT_ARM);
        assertEquals(RagdollPart.LEFT_ARM.bit(), ClientAmputationState.severedMask(corpse));
    }

    @Test
    void lateViewerGetsTheMaskAndClientEventsClearIt() throws Exception {
        LivingEntity zombie = game.zombie();
        game.host.strike(game.player, zombie, 0.25, 1.2, 7.0F);
        // The player is not tracking this zombie yet, so the strike sends nothing to the client.
        assertEquals(0, ClientAmputationState.severedMask(zombie));
        game.host.track(game.player, zombie);
        // Starting to track sends the stored mask.
        assertEquals(RagdollPart.LEFT_ARM.bit(), ClientAmputationState.severedMask(zombie));
        // Rendering hides the severed part only while drawing and shows every part again
        // afterwards.
        assertTrue(ExampleHost.render(zombie).startsWith("hidden while drawing [left_arm], all shown again after: true"));
        game.host.unload(zombie);
        // Unloading the entity removes its client mask.
        assertEquals(0, ClientAmputationState.severedMask(zombie));
        ClientAmputationState.put(zombie.getId(), 1);
        // A client level change clears the whole client store.
        ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.invoker().afterLevelChange(game.host.client, new ClientLevel());
        assertEquals(0, ClientAmputationState.severedMask(zombie));
        ClientAmputationState.put(zombie.getId(), 1);
        // Disconnecting clears it as well.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, game.host.client);
        assertEquals(0, ClientAmputationState.severedMask(zombie));
    }

    @Test
    void serverStopForgetsTheLastHit() {
        LivingEntity zombie = game.zombie();
        game.host.strike(game.player, zombie, 0.0, 1.1, 7.0F);
        LivingEntity other = game.zombie();
        game.host.strike(game.player, other, 0.0, 1.1, 7.0F);
        // Taking the other zombie's record shows that strikes like these leave one, so the first
        // zombie had one before the stop.
        assertNotNull(LastHit.consume(other.getId()));
        game.host.stop();
        assertNull(LastHit.consume(zombie.getId()));
    }
}
