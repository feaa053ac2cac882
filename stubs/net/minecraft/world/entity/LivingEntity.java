// Stand-in for the game's LivingEntity: health, absorption, equipment, body yaw and the server-side hurt.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** Yaw of the body in degrees, which the ragdoll places limbs by. */
    public float yBodyRot;

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private float absorption;
    private boolean baby;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        setHealth(maxHealth);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    /**
     * Only floors at zero, where the game also caps absorption at the entity's maximum absorption.
     */
    public void setAbsorptionAmount(float absorption) {
        this.absorption = Math.max(0.0F, absorption);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /** Takes the damage off absorption first, then off health. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, no armour, resistance or invulnerability time cuts or blocks the damage
        // here, and reaching zero health starts no dying.
        if (!isAlive() || amount <= 0.0F) {
            return false;
        }
        float left = Math.max(0.0F, amount - absorption);
        setAbsorptionAmount(absorption - amount);
        setHealth(health - left);
        return true;
    }
}
