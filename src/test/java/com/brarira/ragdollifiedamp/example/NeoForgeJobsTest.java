/*
 * Checks that amputation answers NeoForge damage and gun hits. A single Game started in "neoforge"
 * mode serves every test, and each test spawns its own zombie, so severed parts seen by one test
 * do not carry over to another. Each test checks the server-side severed set, and one also checks
 * the client mask.
 */
package com.brarira.ragdollifiedamp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.AmputationState;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NeoForgeJobsTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // Runs once before all tests, so the game's start-up state, such as capAtStart, is read
        // before any test has hit anything.
        game = new Game("neoforge");
    }

    @Test
    void startAppliesTheCapAndBlowAddsTheReductionsBack() {
        assertEquals(64, game.capAtStart);
        LivingEntity zombie = game.zombie();
        game.host.track(game.player, zombie);
        ExampleHost.aim(game.player, zombie, 0.25, 1.2);
        // A 7-point player attack of which armour takes 4, leaving 3 as the damage taken, so the
        // event carries both values.
        DamageContainer container = new DamageContainer(new DamageSource(DamageTypes.PLAYER_ATTACK, game.player, game.player), 7.0F);
        container.setReduction(DamageContainer.Reduction.ARMOR, 4.0F);
        container.setNewDamage(3.0F);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(zombie, container));
        assertEquals(Set.of(RagdollPart.LEFT_ARM), AmputationState.severedParts(zombie));
        // The client mask must hold exactly the left arm's bit, matching the server-side set.
        assertEquals(RagdollPart.LEFT_ARM.bit(), ClientAmputationState.severedMask(zombie));
    }

    @Test
    void gunHeadshotResolvesToTheHead() {
        LivingEntity zombie = game.zombie();
        game.host.gunHit(game.player, zombie);
        assertEquals(Set.of(RagdollPart.HEAD), AmputationState.severedParts(zombie));
    }
}
