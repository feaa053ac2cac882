/*
 * Runs the Forge build and posts its living-damage events in the order the game would. The blow is
 * taken from the hurt event, before armour. The health loss and the limb cut come from the damage
 * event that follows. A gun headshot through the host also resolves to the head.
 */
package com.brarira.ragdollifiedamp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.AmputationState;
import com.brarira.ragdollifiedamp.LastHit;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ForgeJobsTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game("forge");
    }

    @Test
    void startAppliesTheCapAndHitsGetTheBlowBeforeArmour() {
        assertEquals(64, game.capAtStart);
        LivingEntity zombie = game.zombie();
        ExampleHost.aim(game.player, zombie, 0.25, 1.2);
        DamageSource source = new DamageSource(DamageTypes.PLAYER_ATTACK, game.player, game.player);
        // The hurt event carries the blow of 7 before armour.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(zombie, source, 7.0F));
        // The damage event carries the 3 that reaches health.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(zombie, source, 3.0F));
        assertEquals(Set.of(RagdollPart.LEFT_ARM), AmputationState.severedParts(zombie));
        LastHit.Record last = LastHit.consume(zombie.getId());
        // The record keeps the hurt event's blow, not the reduced damage.
        assertEquals(7.0F, last.blow());
        assertEquals(3.0F, last.healthLoss());
    }

    @Test
    void gunHeadshotResolvesToTheHead() {
        LivingEntity zombie = game.zombie();
        game.host.gunHit(game.player, zombie);
        // The gun hit's headshot gives the head, not a part from the bullet's path.
        assertEquals(Set.of(RagdollPart.HEAD), AmputationState.severedParts(zombie));
    }
}
