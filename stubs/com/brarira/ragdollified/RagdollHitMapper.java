// Stand-in for the ragdoll mod's RagdollHitMapper: finds the part where a ray meets the victim's box.
// The top quarter is the head, the lower 0.375 the legs, the outer sides between them the arms and the
// rest the body; a headshot is the head.
package com.brarira.ragdollified;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RagdollHitMapper {
    private RagdollHitMapper() {}

    public static final class Resolution {
        public final RagdollPart part;
        public final Vec3 impact;

        Resolution(RagdollPart part, Vec3 impact) {
            this.part = part;
            this.impact = impact;
        }
    }

    public static Resolution resolve(LivingEntity victim, Vec3 origin, Vec3 direction, boolean headshot) {
        AABB box = victim.getBoundingBox();
        double reach = origin.distanceTo(box.getCenter()) + victim.getBbWidth() + victim.getBbHeight();
        Vec3 impact = box.clip(origin, origin.add(direction.normalize().scale(reach))).orElse(box.getCenter());
        if (headshot) {
            return new Resolution(RagdollPart.HEAD, impact);
        }
        double height = (impact.y - box.minY) / victim.getBbHeight();
        double yaw = Math.toRadians(victim.yBodyRot);
        // Distance to the body's left, in blocks, across its middle.
        Vec3 fromMiddle = impact.subtract(victim.position());
        double left = fromMiddle.x * Math.cos(yaw) + fromMiddle.z * Math.sin(yaw);
        RagdollPart part;
        if (height >= 0.75) {
            part = RagdollPart.HEAD;
        } else if (height < 0.375) {
            part = left >= 0.0 ? RagdollPart.LEFT_LEG : RagdollPart.RIGHT_LEG;
        } else if (Math.abs(left) > victim.getBbWidth() * 0.25) {
            part = left > 0.0 ? RagdollPart.LEFT_ARM : RagdollPart.RIGHT_ARM;
        } else {
            part = RagdollPart.BODY;
        }
        return new Resolution(part, impact);
    }

    /** Where a projectile was a tick ago, on the line it flies along. */
    public static Vec3 projectileSegmentStart(Entity projectile, Vec3 direction) {
        double travelled = Math.max(1.0, projectile.getDeltaMovement().length());
        return projectile.position().subtract(direction.scale(travelled));
    }
}
