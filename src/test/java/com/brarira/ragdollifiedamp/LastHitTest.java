/*
 * Checks the per-entity record of the last hit, kept for later use once the entity dies. Each
 * record is taken only once and is dropped when too old. It holds the blow, the damage that got
 * through absorption, the overkill past current health and whether the hit was sharp.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class LastHitTest {
    @Test
    void recordUsedOnce() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        zombie.setHealth(5);
        zombie.setAbsorptionAmount(4);
        // Health 5 with absorption 4; the blow is 15 and 12 reaches the entity after reductions.
        LastHit.onLivingDamage(zombie, TestWorld.aim(zombie, 0, 1), 15, 12);
        LastHit.Record record = LastHit.consume(zombie.getId());
        assertEquals(15, record.blow());
        // Absorption takes 4 of the 12, so 8 reaches health.
        assertEquals(8, record.healthLoss());
        // Overkill is what passes the 5 health: 8 - 5 = 3.
        assertEquals(3, record.overkill());
        assertTrue(record.sharp());
        // consume removes the record, so a second call finds nothing.
        assertNull(LastHit.consume(zombie.getId()));

        zombie.setAbsorptionAmount(20);
        TestWorld.PLAYER.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Absorption 20 soaks all 12, so neither health loss nor overkill remains, and the empty
        // hand makes the hit blunt.
        LastHit.onLivingDamage(zombie, TestWorld.aim(zombie, 0, 1), 15, 12);
        record = LastHit.consume(zombie.getId());
        assertEquals(0, record.healthLoss());
        assertEquals(0, record.overkill());
        assertFalse(record.sharp());
        Projectile arrow = new Projectile(EntityType.ARROW, TestWorld.LEVEL);
        LastHit.onLivingDamage(zombie, new DamageSource(DamageTypes.ARROW, arrow, TestWorld.PLAYER), 1, 1);
        // An arrow hit counts as sharp even though the player's hand is still empty.
        assertTrue(LastHit.consume(zombie.getId()).sharp());

        LivingEntity witch = TestWorld.mob(EntityType.WITCH);
        LastHit.onLivingDamage(witch, TestWorld.aim(witch, 0, 1), 5, 5);
        // A witch hit from the same aim leaves no record.
        assertNull(LastHit.consume(witch.getId()));
    }

    @Test
    void staleRecordDropped() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        LastHit.onLivingDamage(zombie, TestWorld.aim(zombie, 0, 1), 5, 5);
        // Longer than a record is kept, so it is gone when taken.
        Thread.sleep(300);
        assertNull(LastHit.consume(zombie.getId()));
    }
}
