/*
 * Tells the ragdoll library which parts of an entity are severed. It reports 0 while alive
 * amputation is disabled or the entity is ineligible, and otherwise returns AmputationState's
 * mask.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.api.SeveredPartProvider;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import net.minecraft.world.entity.LivingEntity;

public final class SeveredPartTracker implements SeveredPartProvider {

    @Override
    public int severedPartMask(LivingEntity entity) {
        if (!AmputationConfig.ENABLE_ALIVE.get()) return 0;
        if (!AmputationHandler.isEligible(entity)) return 0;
        return AmputationState.severedMask(entity);
    }
}
