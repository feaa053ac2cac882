// Stand-in for the ragdoll mod's SeveredPartProvider: tells the ragdoll which parts an entity lacks.
package com.brarira.ragdollified.api;

import net.minecraft.world.entity.LivingEntity;

public interface SeveredPartProvider {
    int severedPartMask(LivingEntity entity);
}
