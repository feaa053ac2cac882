// Stand-in for the ragdoll mod's ServerRagdollSyncManager: the corpses whose ragdoll the server still
// keeps. The host adds and removes entity ids in RETAINED as the ragdoll mod would.
package com.brarira.ragdollified.server;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerRagdollSyncManager {
    public static final Set<Integer> RETAINED = ConcurrentHashMap.newKeySet();

    private ServerRagdollSyncManager() {}

    public static boolean isRetained(int entityId) {
        return RETAINED.contains(entityId);
    }
}
