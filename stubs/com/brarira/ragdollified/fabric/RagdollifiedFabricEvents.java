// Stand-in for the ragdoll mod's Fabric events: living damage (the blow before armour and the damage
// taken) and living death, which the ragdoll mod fires from the game's hurt and death code.
package com.brarira.ragdollified.fabric;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class RagdollifiedFabricEvents {
    public static final Event<LivingDamage> LIVING_DAMAGE = new Event<>(
            listeners -> (entity, source, blow, damage) -> listeners.forEach(l -> l.onLivingDamage(entity, source, blow, damage)));
    public static final Event<LivingDeath> LIVING_DEATH = new Event<>(
            listeners -> (entity, source) -> listeners.forEach(l -> l.onLivingDeath(entity, source)));

    private RagdollifiedFabricEvents() {}

    public interface LivingDamage {
        void onLivingDamage(LivingEntity entity, DamageSource source, float blow, float damage);
    }

    public interface LivingDeath {
        void onLivingDeath(LivingEntity entity, DamageSource source);
    }
}
