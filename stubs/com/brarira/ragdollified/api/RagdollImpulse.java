// Stand-in for the ragdoll mod's RagdollImpulse: a hit a player landed on a ragdoll part.
package com.brarira.ragdollified.api;

import com.brarira.ragdollified.RagdollPart;

import net.minecraft.world.phys.Vec3;

public record RagdollImpulse(int ragdollEntityId, RagdollPart part, Vec3 impactPoint, Vec3 impulse, double strength) {}
