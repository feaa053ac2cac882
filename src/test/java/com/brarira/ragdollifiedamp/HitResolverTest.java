/*
 * Checks how a damage source becomes a hit on one body part, and when no hit results. A gun hit
 * recorded by the compat hook is used before the projectile's own path. Direction comes from a
 * projectile's motion or the attacker's look. Damage types with no direction give no hit at all.
 * Sharpness comes from the held weapon or from the hit being a projectile.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.compat.TaczCompat;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class HitResolverTest {
    @Test
    void noDirection() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        // The player is aimed at the zombie, so any empty result below is not for want of a look
        // direction.
        TestWorld.aim(zombie, 0, 1);
        // An arrow at rest is not placed by the shooter's look either.
        Projectile restingArrow = new Projectile(EntityType.ARROW, TestWorld.LEVEL);
        DamageSource arrowHit = new DamageSource(DamageTypes.ARROW, restingArrow, TestWorld.PLAYER);
        // The arrow has no motion, and the shooter's aim is not used in its place.
        assertTrue(HitResolver.resolve(zombie, arrowHit, 5).isEmpty());
        Projectile bullet = new Projectile(EntityType.ARROW, TestWorld.LEVEL);
        bullet.setDeltaMovement(new Vec3(0, 0, 1));
        // Nor is a waiting gun hit taken.
        TaczCompat.onGunHurt(new EntityHurtByGunEvent.Pre(bullet, zombie, true, 8, null));
        DamageSource noEntity = new DamageSource(DamageTypes.PLAYER_ATTACK, null, null);
        assertTrue(HitResolver.resolve(zombie, noEntity, 5).isEmpty());
        // Fall, fire and magic damage give no hit, even with the aimed player as both direct and
        // causing entity.
        List<ResourceKey<DamageType>> undirected =
                List.of(DamageTypes.FALL, DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.MAGIC);
        for (ResourceKey<DamageType> type : undirected) {
            DamageSource source = new DamageSource(type, TestWorld.PLAYER, TestWorld.PLAYER);
            assertTrue(HitResolver.resolve(zombie, source, 5).isEmpty());
        }
    }

    @Test
    void gunHitBeforeProjectile() throws Exception {
        TestWorld.config();
        // An empty hand, so the sharp results below come from the hit being a projectile, not from
        // the sword.
        TestWorld.PLAYER.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        Projectile bullet = new Projectile(EntityType.ARROW, TestWorld.LEVEL);
        // Low and just off centre on the zombie's front, moving straight at it.
        bullet.setPos(-0.1, 0.5, 1);
        bullet.setDeltaMovement(new Vec3(0, 0, 3));
        TaczCompat.onGunHurt(new EntityHurtByGunEvent.Pre(bullet, zombie, true, 8, null));
        DamageSource source = new DamageSource(DamageTypes.ARROW, bullet, TestWorld.PLAYER);
        // The pending gun hit wins over the bullet's path and yields the head with its headshot
        // flag.
        HitResolver.Hit hit = HitResolver.resolve(zombie, source, 8).get();
        assertTrue(hit.headshot() && hit.sharp());
        assertEquals(RagdollPart.HEAD, hit.part());
        // The gun hit was used up by the first call, so the same source now resolves from the
        // bullet's position: the left leg, still sharp but no headshot.
        hit = HitResolver.resolve(zombie, source, 8).get();
        assertFalse(hit.headshot());
        assertTrue(hit.sharp());
        assertEquals(RagdollPart.LEFT_LEG, hit.part());
    }

    @Test
    void meleeSharpness() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        // Sharp by tag for swords, spears and axes, or by item class for axes, tridents and
        // shears.
        List<Item> sharpItems = List.of(new Item(ItemTags.SWORDS), new Item(ItemTags.SPEARS),
                new Item(ItemTags.AXES), new AxeItem(), new TridentItem(), new ShearsItem());
        for (Item item : sharpItems) {
            TestWorld.PLAYER.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
            // Each item swings at the same point, a quarter block left at height 1.2, which lands
            // on the left arm.
            HitResolver.Hit hit = HitResolver.resolve(zombie, TestWorld.aim(zombie, 0.25, 1.2), 7).get();
            assertTrue(hit.sharp());
            assertEquals(RagdollPart.LEFT_ARM, hit.part());
        }
        List<ItemStack> bluntStacks = List.of(ItemStack.EMPTY, new ItemStack(new Item()),
                new ItemStack(new Item(ItemTags.SWORDS), 0));
        for (ItemStack stack : bluntStacks) {
            TestWorld.PLAYER.setItemSlot(EquipmentSlot.MAINHAND, stack);
            assertFalse(HitResolver.resolve(zombie, TestWorld.aim(zombie, 0.25, 1.2), 7).get().sharp());
        }
    }
}
