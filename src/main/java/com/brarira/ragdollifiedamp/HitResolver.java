/*
 * Turns a damage event into a Hit that says which ragdoll part was struck, where, from which
 * direction, and whether the blow was a headshot or sharp. resolve tries three sources in a fixed
 * order: a gun hit held by TaczCompat for the victim, then a moving projectile, then a living
 * attacker's melee swing. Each branch builds a ray origin and unit direction that
 * RagdollHitMapper.resolve maps onto a part. Damage without a usable direction yields an empty
 * result. isSharp is shared with LastHit, which uses it to flag the weapon.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.RagdollHitMapper;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.compat.TaczCompat;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HitResolver {

    private HitResolver() {}

    // where a hit landed on the victim, and how
    public record Hit(RagdollPart part, Vec3 impact, Vec3 direction, boolean headshot, boolean sharp) {}

    /**
     * The gun record is checked before the projectile and melee branches, so a recorded gun hit
     * takes precedence for this victim.
     */
    public static Optional<Hit> resolve(LivingEntity victim, DamageSource source, float amount) {
        if (victim == null || source == null) return Optional.empty();
        if (source.getDirectEntity() == null && source.getEntity() == null) return Optional.empty(); // cactus, fall, fire, etc

        // these damage types carry no usable direction
        if (source.is(DamageTypes.FALL) || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.MAGIC)) {
            return Optional.empty();
        }

        // gun hit recorded by the TaCZ compat
        TaczCompat.GunHit gun = TaczCompat.consume(victim.getId());
        if (gun != null) {
            RagdollHitMapper.Resolution gr = RagdollHitMapper.resolve(
                    victim, gun.origin(), gun.direction(), gun.headshot());
            // Gun hits are always marked sharp, and the headshot flag comes straight from the
            // record rather than from the mapper.
            return Optional.of(new Hit(gr.part, gr.impact, gun.direction(), gun.headshot(), true));
        }

        // other projectiles, kinetic
        Entity direct = source.getDirectEntity();
        if (direct instanceof Projectile) {
            Vec3 vel = direct.getDeltaMovement();
            // A squared speed under 1.0E-6 (speed below 0.001 blocks per tick) gives no direction,
            // so the method returns empty instead of normalizing a near-zero vector.
            if (vel.lengthSqr() < 1.0E-6) return Optional.empty();
            Vec3 dir = vel.normalize();
            Vec3 origin = RagdollHitMapper.projectileSegmentStart(direct, dir);
            RagdollHitMapper.Resolution r = RagdollHitMapper.resolve(victim, origin, dir, false);
            // Projectile hits here are never headshots and are always sharp.
            return Optional.of(new Hit(r.part, r.impact, dir, false, true));
        }

        // direct melee
        if (source.getEntity() instanceof LivingEntity attacker) {
            Vec3 dir = attacker.getLookAngle();
            // If the look vector is near zero, the line from attacker to victim is used instead;
            // if the two positions coincide as well, there is no direction and no hit.
            if (dir.lengthSqr() < 1.0E-6) dir = victim.position().subtract(attacker.position());
            if (dir.lengthSqr() < 1.0E-6) return Optional.empty();
            dir = dir.normalize();

            Vec3 origin = traceToVictim(attacker, victim, dir);
            RagdollHitMapper.Resolution r = RagdollHitMapper.resolve(victim, origin, dir, false);
            return Optional.of(new Hit(r.part, r.impact, dir, false, isSharp(attacker.getMainHandItem())));
        }

        return Optional.empty();
    }

    // gate severing behind offence type
    public static boolean isSharp(@Nullable ItemStack stack) {
        // Null or empty stacks, such as a bare hand, are never sharp.
        if (stack == null || stack.isEmpty()) return false;
        return stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.SPEARS)
                || stack.is(ItemTags.AXES)
                || stack.getItem() instanceof AxeItem
                || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof ShearsItem;
    }

    // point where the attacker's look ray enters the victim's box, else the closest point on the ray to its centre
    private static Vec3 traceToVictim(LivingEntity attacker, LivingEntity victim, Vec3 dir) {
        Vec3 eye = attacker.getEyePosition();
        Vec3 target = victim.position().add(0.0, victim.getBbHeight() * 0.5, 0.0);
        // The ray is made long enough to pass through the victim: at least 4.5, otherwise the
        // distance to the victim's centre plus its width plus 1. An eye 2 blocks from the centre
        // of a 0.6-wide victim gives max(4.5, 3.6) = 4.5; at 6 blocks it gives 7.6.
        double reach = Math.max(4.5, eye.distanceTo(target) + victim.getBbWidth() + 1.0);
        Vec3 end = eye.add(dir.scale(reach));

        // Inflating the box by 0.05 lets rays that only graze the edge still register an entry
        // point.
        AABB box = victim.getBoundingBox().inflate(0.05);
        Optional<Vec3> hit = box.clip(eye, end);
        if (hit.isPresent()) return hit.get();

        // On a miss, the point on the ray nearest the victim's mid-height centre is used, so the
        // mapper always receives an origin.
        return closestPointOnSegment(eye, end, target);
    }

    private static Vec3 closestPointOnSegment(Vec3 a, Vec3 b, Vec3 p) {
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        // A segment of near-zero length has no direction to project onto, so the target point
        // itself is returned.
        if (len2 < 1.0E-6) return p;
        // t is the projection of p onto ab, clamped to the segment. For a = (0,0,0), b = (4,0,0),
        // p = (1,2,0): t = 4 / 16 = 0.25, giving (1,0,0).
        double t = Math.max(0.0, Math.min(1.0, p.subtract(a).dot(ab) / len2));
        return a.add(ab.scale(t));
    }
}
