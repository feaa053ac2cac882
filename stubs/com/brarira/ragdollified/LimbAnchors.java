// Stand-in for the ragdoll mod's LimbAnchors: where each part sits on a body, turned by the body's yaw.
// Local +x is the body's left, +y up, +z forward; a baby is half size.
package com.brarira.ragdollified;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class LimbAnchors {
    private LimbAnchors() {}

    public static Vector3f localOffset(RagdollPart part, boolean baby) {
        Vector3f offset = switch (part) {
            case HEAD -> new Vector3f(0.0F, 1.6F, 0.0F);
            case BODY -> new Vector3f(0.0F, 1.1F, 0.0F);
            case LEFT_ARM -> new Vector3f(0.375F, 1.25F, 0.0F);
            case RIGHT_ARM -> new Vector3f(-0.375F, 1.25F, 0.0F);
            case LEFT_LEG -> new Vector3f(0.125F, 0.4F, 0.0F);
            case RIGHT_LEG -> new Vector3f(-0.125F, 0.4F, 0.0F);
        };
        return baby ? offset.mul(0.5F) : offset;
    }

    /** Turns local offsets into world directions: yaw 0 faces +z with the left side at +x. */
    public static Quaternionf baseRotation(LivingEntity host) {
        return new Quaternionf().rotationY((float) -Math.toRadians(host.yBodyRot));
    }

    public static Vec3 worldAnchor(LivingEntity host, RagdollPart part) {
        Vector3f offset = baseRotation(host).transform(localOffset(part, host.isBaby()));
        return host.position().add(offset.x, offset.y, offset.z);
    }
}
