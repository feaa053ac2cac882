/*
 * Spawns a severed limb on nearby clients by building and broadcasting a LimbSpawnPacket. The
 * packet carries the limb's anchor position, a tilted orientation, a linear velocity and an
 * angular velocity. The linear velocity is the host's own movement plus a bounded push made from
 * an outward direction, the blow direction and a random hop. The tumble turns about a horizontal
 * axis perpendicular to that push. Heads get 0.55 of the push and tumble. severPush reuses the
 * same bounded push without the outward term.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.LimbAnchors;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.network.LimbSpawnPacket;
import com.brarira.ragdollified.network.ModNetwork;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import javax.annotation.Nullable;
import javax.vecmath.Quat4f;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class LimbLaunch {

    private static final double TICKS_PER_SECOND = 20.0;
    private static final double HEAD_SCALE = 0.55;
    private static final double SCATTER = 0.35; // sideways

    private LimbLaunch() {}

    private static final double MIN_TILT = Math.toRadians(20.0);
    private static final double MAX_TILT = Math.toRadians(50.0);

    /**
     * Returns the new limb id so the caller can refer to the spawned limb.
     */
    static int launchFromLiving(ServerLevel level, LivingEntity host, RagdollPart part,
                                       @Nullable Vec3 blowDir, int lifetimeTicks) {
        RandomSource rng = host.getRandom();
        double partScale = part == RagdollPart.HEAD ? HEAD_SCALE : 1.0;

        Vec3 anchor = LimbAnchors.worldAnchor(host, part);

        Quaternionf base = LimbAnchors.baseRotation(host);
        Vec3 outward = outward(host, part, base);
        Vec3 push = boundedPush(rng, part, outward, blowDir);

        // inherit the host's movement, per tick to per second
        Vec3 inherit = host.getDeltaMovement().scale(TICKS_PER_SECOND);
        // if on ground ignore downward motion
        if (host.onGround() && inherit.y < 0.0) {
            inherit = new Vec3(inherit.x, 0.0, inherit.z);
        }

        Vec3 linear = inherit.add(push);

        // limb spin
        Vec3 radial = new Vec3(push.x, 0.0, push.z);
        // When the push is almost vertical, a random horizontal heading stands in so the tumble
        // axis is still defined.
        if (radial.lengthSqr() < 1.0E-4) {
            double yaw = rng.nextDouble() * Math.PI * 2.0;
            radial = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        }
        radial = radial.normalize();
        // The horizontal vector perpendicular to radial; radial (1,0,0) gives axis (0,0,-1).
        Vec3 axis = new Vec3(radial.z, 0.0, -radial.x);
        // The tumble rate is the configured value times partScale times a random factor from 0.6
        // to 1.4.
        double speed = AmputationConfig.LIMB_TUMBLE.get() * partScale * (0.6 + 0.8 * rng.nextDouble());
        // Adds a twist about the vertical axis of up to a quarter of the tumble rate either way.
        double spin = (rng.nextDouble() - 0.5) * 0.5 * speed;
        Vec3 angular = axis.scale(speed).add(0.0, spin, 0.0);

        Quaternionf orientation = new Quaternionf(base);
        // Limbs other than the head are tilted by a random 20 to 50 degrees about the tumble axis
        // before the base rotation is applied. Heads, and every part when the tumble rate is zero,
        // keep the base orientation.
        if (part != RagdollPart.HEAD && speed > 0.0) {
            double tilt = MIN_TILT + rng.nextDouble() * (MAX_TILT - MIN_TILT);
            orientation = new Quaternionf().rotateAxis((float) tilt, (float) axis.x, 0.0F, (float) axis.z).mul(base);
        }

        int limbId = RagdollifiedServerApi.nextLimbId();
        LimbSpawnPacket packet = new LimbSpawnPacket(
                limbId, host.getId(), part, anchor,
                new Quat4f(orientation.x, orientation.y, orientation.z, orientation.w),
                linear, angular, Math.max(20, lifetimeTicks)
        );
        // Players within at least 32 blocks receive the packet, or within the physics distance if
        // that is larger.
        double range = Math.max(32.0, RagdollifiedServerApi.getPhysicsDistance());
        ModNetwork.sendToPlayersNear(level, anchor.x, anchor.y, anchor.z, range, packet);
        return limbId;
    }

    // push without the outward component
    static Vec3 severPush(RandomSource rng, RagdollPart part, @Nullable Vec3 blowDir) {
        return boundedPush(rng, part, Vec3.ZERO, blowDir);
    }

    // outward and blow push plus a random hop, capped at the configured max speed
    private static Vec3 boundedPush(RandomSource rng, RagdollPart part, Vec3 outward, @Nullable Vec3 blowDir) {
        double partScale = part == RagdollPart.HEAD ? HEAD_SCALE : 1.0;
        // Hop speed varies from 0.6 to 1.4 times its configured value, and launch force from 0.7
        // to 1.3 times its configured value.
        double hop = AmputationConfig.LIMB_HOP_SPEED.get() * (0.6 + 0.8 * rng.nextDouble());
        double launch = AmputationConfig.LIMB_DETACH_FORCE.get() * (0.7 + 0.6 * rng.nextDouble());

        // The outward direction contributes half the launch force. The blow adds the full force
        // horizontally but only 30 percent vertically.
        Vec3 push = outward.scale(launch * 0.5);
        if (blowDir != null && blowDir.lengthSqr() > 1.0E-6) {
            Vec3 b = blowDir.normalize();
            push = push.add(b.x * launch, b.y * launch * 0.3, b.z * launch);
        }
        double wobble = hop * SCATTER;
        // Adds a random sideways wobble of up to hop × 0.35 on x and z plus the full hop upward,
        // then scales the whole push by partScale.
        push = push.add((rng.nextDouble() - 0.5) * 2.0 * wobble, hop, (rng.nextDouble() - 0.5) * 2.0 * wobble)
                .scale(partScale);
        double cap = AmputationConfig.LIMB_MAX_LAUNCH_SPEED.get();
        double length = push.length();
        // Only the length is capped, so the direction is kept. A push of length 10 with a cap of 5
        // is halved.
        return length > cap ? push.scale(cap / length) : push;
    }

    private static Vec3 outward(LivingEntity host, RagdollPart part, Quaternionf base) {
        Vector3f local = LimbAnchors.localOffset(part, host.isBaby());
        Vector3f horizontal = new Vector3f(local.x, 0.0F, local.z);
        // A part whose local offset lies on the vertical axis has no sideways direction, so it
        // gets no outward push.
        if (horizontal.lengthSquared() < 1.0E-6F) return Vec3.ZERO;
        horizontal.normalize();
        // The horizontal local offset is rotated into world space by the host's base rotation, and
        // any vertical component is then dropped.
        base.transform(horizontal);
        return new Vec3(horizontal.x, 0.0, horizontal.z);
    }
}
