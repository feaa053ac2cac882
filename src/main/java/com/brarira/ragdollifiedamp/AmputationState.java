/*
 * Records which severable parts an entity has lost, as bits in one byte stored in the entity's
 * persistent data under a single key. Every reader goes through severedMask, which ands the byte
 * with the severable mask; lostCount, hasLost, severedParts and remainingParts all derive from it.
 * markLost adds bits and clear removes the key.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.platform.Platform;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class AmputationState {
    private static final String KEY = "ragdollifiedamp:severed";

    private AmputationState() {}

    /**
     * A null entity or a missing key both read as 0, meaning nothing is lost.
     */
    public static int severedMask(LivingEntity entity) {
        if (entity == null) {
            return 0;
        }
        return Platform.get().persistentData(entity)
                .getByteOr(KEY, (byte) 0) & RagdollPart.ALL_SEVERABLE_MASK;
    }

    public static Set<RagdollPart> severedParts(LivingEntity entity) {
        return RagdollPart.fromMask(severedMask(entity));
    }

    public static boolean hasLost(LivingEntity entity, RagdollPart part) {
        return RagdollPart.maskContains(severedMask(entity), part);
    }

    public static int lostCount(LivingEntity entity) {
        // For example, a mask with the bits of two parts set gives 2.
        return Integer.bitCount(severedMask(entity));
    }

    /** @return {@code true} if this added a part, {@code false} if it was already lost. */
    public static boolean markLost(LivingEntity entity, RagdollPart part) {
        // Null or non-severable parts are refused, so only severable bits are written. A part
        // already in the mask returns false without writing.
        if (entity == null || part == null || !part.isSeverable()) {
            return false;
        }
        int mask = severedMask(entity);
        if (RagdollPart.maskContains(mask, part)) {
            return false;
        }
        CompoundTag data = Platform.get().persistentData(entity);
        // The new bit is ORed into the existing mask, so earlier losses are kept.
        data.putByte(KEY, (byte) (mask | part.bit()));
        return true;
    }

    public static Set<RagdollPart> remainingParts(LivingEntity entity) {
        // Builds a fresh set of the severable parts whose bits are clear, the complement of
        // severedParts.
        Set<RagdollPart> remaining = EnumSet.noneOf(RagdollPart.class);
        int mask = severedMask(entity);
        for (RagdollPart part : RagdollPart.values()) {
            if (part.isSeverable() && !RagdollPart.maskContains(mask, part)) {
                remaining.add(part);
            }
        }
        return remaining;
    }

    public static void clear(LivingEntity entity) {
        if (entity == null) {
            return;
        }
        Platform.get().persistentData(entity).remove(KEY);
    }
}
