// Stand-in for the ragdoll mod's RagdollImpulseListener: told of each impulse a player lands on a ragdoll.
package com.brarira.ragdollified.api;

import net.minecraft.server.level.ServerPlayer;

public interface RagdollImpulseListener {
    void onRagdollImpulse(ServerPlayer sender, int ragdollEntityId, int revision);

    void onRagdollImpulse(ServerPlayer sender, RagdollImpulse impulse);
}
