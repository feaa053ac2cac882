// Stand-in for the ragdoll mod's ClientRenderStateHooks: which entity a render state was filled from.
// The host binds each state to its entity when it extracts it, as the ragdoll mod does.
package com.brarira.ragdollified.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;

public final class ClientRenderStateHooks {
    private static final Map<LivingEntityRenderState, Entity> SOURCES = new WeakHashMap<>();

    private ClientRenderStateHooks() {}

    public static void bind(LivingEntityRenderState state, Entity entity) {
        SOURCES.put(state, entity);
    }

    public static Entity sourceEntity(LivingEntityRenderState state) {
        return SOURCES.get(state);
    }
}
