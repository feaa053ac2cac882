// Stand-in for the ragdoll mod's client amputation API: keeps the loose limbs the client received,
// the oldest dropped past the cap, and the severed masks of the corpses it shows.
package com.brarira.ragdollified.api;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.network.LimbSpawnPacket;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RagdollAmputationApi {
    private static final Deque<LimbSpawnPacket> LOOSE_LIMBS = new ArrayDeque<>();
    private static final Map<Integer, Integer> STAND_IN_MASKS = new ConcurrentHashMap<>();
    private static int maxLimbs = 64;

    private RagdollAmputationApi() {}

    public static synchronized void setMaxLimbs(int max) {
        maxLimbs = Math.max(0, max);
        trim();
    }

    public static int getMaxLimbs() {
        return maxLimbs;
    }

    public static synchronized void addLooseLimb(LimbSpawnPacket limb) {
        LOOSE_LIMBS.addLast(limb);
        trim();
    }

    public static synchronized List<LimbSpawnPacket> looseLimbs() {
        return List.copyOf(LOOSE_LIMBS);
    }

    private static void trim() {
        while (LOOSE_LIMBS.size() > maxLimbs) {
            LOOSE_LIMBS.removeFirst();
        }
    }

    static void markStandInSevered(int entityId, RagdollPart part) {
        STAND_IN_MASKS.merge(entityId, part.bit(), (a, b) -> a | b);
    }

    public static int getStandInSeveredMask(int entityId) {
        return STAND_IN_MASKS.getOrDefault(entityId, 0);
    }

    public static boolean hasStandInMasks() {
        return !STAND_IN_MASKS.isEmpty();
    }
}
