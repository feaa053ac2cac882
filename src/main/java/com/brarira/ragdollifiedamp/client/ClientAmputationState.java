package com.brarira.ragdollifiedamp.client;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollAmputationApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Latest-known set of severed parts per entity id, merged with the stand-in masks reported by
 * {@link RagdollAmputationApi}.
 */
public final class ClientAmputationState {
    private ClientAmputationState() {}

    /**
     * Shared as a ConcurrentHashMap so reads and writes from different threads need no locking.
     * Keys are entity ids; values are already limited to severable parts.
     */
    private static final Map<Integer, Integer> MASKS = new ConcurrentHashMap<>();

    /**
     * Records an entity's severed mask, limited to severable parts. An empty mask removes the entry.
     */
    public static void put(int entityId, int severedMask) {
        // Dropping an empty mask rather than storing 0 lets isEmpty turn true again once every
        // entity is whole.
        if (severedMask == 0) {
            MASKS.remove(entityId);
            return;
        }
        MASKS.put(entityId, severedMask & RagdollPart.ALL_SEVERABLE_MASK);
    }

    /** Severed mask for an entity id, or 0 if none is known. */
    public static int severedMask(int entityId) {
        Integer mask = MASKS.get(entityId);
        // The mask from RagdollAmputationApi is ORed in even when no entry is recorded here, so
        // clearing this map does not hide it.
        return (mask == null ? 0 : mask) | RagdollAmputationApi.getStandInSeveredMask(entityId);
    }

    /** Severed mask for an entity, or 0 for a null entity. */
    public static int severedMask(Entity entity) {
        return entity == null ? 0 : severedMask(entity.getId());
    }

    public static boolean isSevered(Entity entity, RagdollPart part) {
        return RagdollPart.maskContains(severedMask(entity), part);
    }

    /** True when no severed mask and no stand-in mask is known; lets renderers skip per-frame lookups. */
    public static boolean isEmpty() {
        return MASKS.isEmpty() && !RagdollAmputationApi.hasStandInMasks();
    }

    public static void remove(Entity entity) {
        // Skips the lookup while nothing is recorded. Masks held by RagdollAmputationApi are not
        // touched here or in clear.
        if (!MASKS.isEmpty()) {
            MASKS.remove(entity.getId());
        }
    }

    public static void clear() {
        MASKS.clear();
    }
}
