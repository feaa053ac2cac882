// Stand-in for the ragdoll mod's PhysicsHooks: the deaths whose ragdoll is not built yet. The host adds
// and removes entity ids in PENDING_DEATHS as the ragdoll mod would.
package com.brarira.ragdollified;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PhysicsHooks {
    public static final Set<Integer> PENDING_DEATHS = ConcurrentHashMap.newKeySet();

    private PhysicsHooks() {}

    public static boolean isPendingDeath(int entityId) {
        return PENDING_DEATHS.contains(entityId);
    }
}
