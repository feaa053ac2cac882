// Stand-in for the ragdoll mod's LimbSpawnPacket: one loose limb for the client to simulate.
package com.brarira.ragdollified.network;

import com.brarira.ragdollified.RagdollPart;

import javax.vecmath.Quat4f;

import net.minecraft.world.phys.Vec3;

public record LimbSpawnPacket(int limbId, int hostEntityId, RagdollPart part, Vec3 position, Quat4f orientation,
                              Vec3 linearVelocity, Vec3 angularVelocity, int lifetimeTicks) {}
