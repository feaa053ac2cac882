/*
 * Checks ArmorCover against items that carry attribute modifiers. of reads a mob's live equipment
 * for each ragdoll part, while ofRagdoll reads what the death hook stored for a dead mob's id. The
 * helpers build items with one modifier on one slot.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarira.ragdollified.RagdollPart;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ArmorCoverTest {
    static Item item(EquipmentSlot slot, Holder<Attribute> attribute, double amount,
                     AttributeModifier.Operation operation) {
        // Returns the item, so more modifiers can be chained onto it as the chestplate does.
        return new Item().addModifier(slot, attribute, new AttributeModifier(null, amount, operation));
    }

    static ItemStack armor(EquipmentSlot slot, double amount) {
        return new ItemStack(item(slot, Attributes.ARMOR, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    @Test
    void live() throws Exception {
        TestWorld.config();
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        zombie.setItemSlot(EquipmentSlot.HEAD, armor(EquipmentSlot.HEAD, 1));
        // Only the flat armour value counts, not the multiplier or toughness.
        Item chestplate = item(EquipmentSlot.CHEST, Attributes.ARMOR, 4, AttributeModifier.Operation.ADD_VALUE)
                .addModifier(EquipmentSlot.CHEST, Attributes.ARMOR,
                        new AttributeModifier(null, 4, AttributeModifier.Operation.ADD_MULTIPLIED_BASE))
                .addModifier(EquipmentSlot.CHEST, Holder.direct(new Attribute("toughness")),
                        new AttributeModifier(null, 4, AttributeModifier.Operation.ADD_VALUE));
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chestplate));
        zombie.setItemSlot(EquipmentSlot.LEGS, armor(EquipmentSlot.LEGS, 3));
        zombie.setItemSlot(EquipmentSlot.FEET, armor(EquipmentSlot.FEET, 3));
        // Asserted ratios: a helmet of 1 gives a third, the chestplate's flat 4 gives half to the
        // arms and body, and leggings of 3 plus boots of 3 give 6/9 to each leg.
        assertEquals(1 / 3.0, ArmorCover.of(zombie, RagdollPart.HEAD), 1e-9);
        assertEquals(0.5, ArmorCover.of(zombie, RagdollPart.LEFT_ARM));
        assertEquals(0.5, ArmorCover.of(zombie, RagdollPart.BODY));
        assertEquals(6 / 9.0, ArmorCover.of(zombie, RagdollPart.RIGHT_LEG), 1e-9);
        // Boots of 20 push the leg cover past full, so it is clamped to 1.
        zombie.setItemSlot(EquipmentSlot.FEET, armor(EquipmentSlot.FEET, 20));
        assertEquals(1, ArmorCover.of(zombie, RagdollPart.LEFT_LEG));
    }

    @Test
    void rememberedAtDeath() throws Exception {
        TestWorld.config();
        DamageSource magic = new DamageSource(DamageTypes.MAGIC, null, null);
        LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
        zombie.setItemSlot(EquipmentSlot.HEAD, armor(EquipmentSlot.HEAD, 3));
        // The death hook stores the helmet's cover, and the helmet is taken off right after.
        AmputationHandler.onLivingDeath(zombie, magic);
        zombie.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        // While the zombie still has health, ofRagdoll reports 0 even though a value is stored.
        assertEquals(0, ArmorCover.ofRagdoll(TestWorld.LEVEL, zombie.getId(), RagdollPart.HEAD));
        zombie.setHealth(0);
        // At zero health the stored helmet of 3 gives full head cover, though the slot is now
        // empty; the legs had no armour, so they read 0.
        assertEquals(1, ArmorCover.ofRagdoll(TestWorld.LEVEL, zombie.getId(), RagdollPart.HEAD));
        assertEquals(0, ArmorCover.ofRagdoll(TestWorld.LEVEL, zombie.getId(), RagdollPart.LEFT_LEG));
        // With enableWhenDead off, the death stores nothing, so the discarded mob's head reads 0.
        TestWorld.config("general.enableWhenDead", false);
        LivingEntity other = TestWorld.mob(EntityType.ZOMBIE);
        other.setItemSlot(EquipmentSlot.HEAD, armor(EquipmentSlot.HEAD, 3));
        AmputationHandler.onLivingDeath(other, magic);
        other.discard();
        assertEquals(0, ArmorCover.ofRagdoll(TestWorld.LEVEL, other.getId(), RagdollPart.HEAD));
    }
}
