// Stand-in for the ragdoll mod's server API: keeps the providers and listeners it is given and hands
// them on, answers which entities and parts can lose limbs, and spawns limbs from ragdolls. Which
// entities have a live ragdoll is host state, kept in LIVE_RAGDOLLS.
package com.brarira.ragdollified.api;

import com.brarira.ragdollified.MobModelHelper;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.network.LimbSpawnPacket;
import com.brarira.ragdollified.network.ModNetwork;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.vecmath.Quat4f;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class RagdollifiedServerApi {
    public static final Set<Integer> LIVE_RAGDOLLS = ConcurrentHashMap.newKeySet();

    private static final List<SeveredPartProvider> PROVIDERS = new CopyOnWriteArrayList<>();
    private static final List<RagdollImpulseListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Map<Integer, Integer> REVISIONS = new HashMap<>();
    private static final AtomicInteger NEXT_LIMB_ID = new AtomicInteger();
    private static double physicsDistance = 48.0;

    private RagdollifiedServerApi() {}

    public static void addSeveredPartProvider(SeveredPartProvider provider) {
        PROVIDERS.add(provider);
    }

    public static void addImpulseListener(RagdollImpulseListener listener) {
        LISTENERS.add(listener);
    }

    /** The parts every provider reports missing, as the ragdoll asks when it builds a body. */
    public static int severedPartMask(LivingEntity entity) {
        int mask = 0;
        for (SeveredPartProvider provider : PROVIDERS) {
            mask |= provider.severedPartMask(entity);
        }
        return mask;
    }

    /** Hands an impulse a player landed on a ragdoll to every listener. */
    public static void fireImpulse(ServerPlayer sender, RagdollImpulse impulse) {
        int revision = REVISIONS.merge(impulse.ragdollEntityId(), 1, Integer::sum);
        for (RagdollImpulseListener listener : LISTENERS) {
            listener.onRagdollImpulse(sender, impulse.ragdollEntityId(), revision);
            listener.onRagdollImpulse(sender, impulse);
        }
    }

    public static boolean supportsAmputation(LivingEntity entity) {
        return entity instanceof Player || MobModelHelper.getModelTypeFromEntity(entity) != MobModelHelper.ModelType.NONE;
    }

    public static boolean supportsAmputation(LivingEntity entity, RagdollPart part) {
        return part != null && part.isSeverable() && supportsAmputation(entity);
    }

    public static boolean isLiveRagdoll(int entityId) {
        return LIVE_RAGDOLLS.contains(entityId);
    }

    public static int nextLimbId() {
        return NEXT_LIMB_ID.incrementAndGet();
    }

    public static double getPhysicsDistance() {
        return physicsDistance;
    }

    /**
     * Spawns {@code part} as a loose limb from the entity's live ragdoll or retained corpse and returns
     * its id, or -1 when the entity has no ragdoll. A corpse's client-side mask gets the part too.
     */
    public static int severRagdollPart(ServerLevel level, Vec3 near, int entityId, RagdollPart part,
                                       Vec3 push, int lifetimeTicks) {
        boolean live = isLiveRagdoll(entityId);
        if (!live && !ServerRagdollSyncManager.isRetained(entityId)) {
            return -1;
        }
        int limbId = nextLimbId();
        ModNetwork.sendToPlayersNear(level, near.x, near.y, near.z, physicsDistance, new LimbSpawnPacket(
                limbId, entityId, part, near, new Quat4f(0.0F, 0.0F, 0.0F, 1.0F), push, Vec3.ZERO, lifetimeTicks));
        if (!live) {
            RagdollAmputationApi.markStandInSevered(entityId, part);
        }
        return limbId;
    }
}
