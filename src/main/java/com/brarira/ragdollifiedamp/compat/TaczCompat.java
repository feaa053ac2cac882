package com.brarira.ragdollifiedamp.compat;

import com.brarira.ragdollified.RagdollHitMapper;
import com.brarira.ragdollifiedamp.RagdollifiedAmputation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Reads the geometry of tacz gun hits and serves it to amputation.
 *
 * <p>Each hit is recorded from the bullet entity's velocity and kept for {@link #TTL_MS} until it
 * is consumed.
 */
public final class TaczCompat {
    private TaczCompat() {}

    /** Where a shot came from and what it reported. */
    public record GunHit(Vec3 origin, Vec3 direction, boolean headshot, float damage, long capturedAtMs) {}

    /** Recent hits by the hurt entity's id. */
    private static final Map<Integer, GunHit> HITS = new ConcurrentHashMap<>();

    /** How long a recorded hit stays usable. */
    private static final long TTL_MS = 250L;

    private static boolean available;

    public static void setAvailable() {
        available = true;
        RagdollifiedAmputation.LOGGER.info("TACZ found: gun hits will resolve headshots and impact points");
    }

    public static boolean isAvailable() {
        return available;
    }

    /** Records one shot against the entity it hurt. */
    public static void onGunHurt(Object taczHurtEvent) {
        // Both values come through reflection. A missing method or a non-Entity result gives null,
        // and a null or non-living hurt entity is ignored.
        Entity bullet = getEntity(taczHurtEvent, "getBullet");
        Entity hurt = getEntity(taczHurtEvent, "getHurtEntity");
        if (bullet == null || !(hurt instanceof LivingEntity)) {
            return;
        }

        Vec3 velocity = bullet.getDeltaMovement();
        // A squared length of 1.0E-6 is a speed of 0.001 blocks per tick. Anything slower has no
        // usable direction to normalize.
        if (velocity.lengthSqr() < 1.0E-6) {
            return; // no line to test against
        }
        Vec3 direction = velocity.normalize();

        // There is one slot per entity, so a second shot before consume replaces the first.
        HITS.put(
                hurt.getId(),
                new GunHit(
                        RagdollHitMapper.projectileSegmentStart(bullet, direction),
                        direction,
                        getBoolean(taczHurtEvent, "isHeadShot"),
                        getFloat(taczHurtEvent, "getAmount"),
                        System.currentTimeMillis()));
        // Pruning only starts at 64 entries. Below that, an unconsumed hit stays until consume or
        // clear.
        prune();
    }

    /**
     * Removes and returns the latest shot to hit this entity, or null if there is none or it has
     * expired.
     */
    @Nullable
    public static GunHit consume(int entityId) {
        // The hit is removed before the age check, so an expired hit is dropped rather than left
        // behind. A hit exactly TTL_MS old is still returned.
        GunHit hit = HITS.remove(entityId);
        if (hit == null) {
            return null;
        }
        return System.currentTimeMillis() - hit.capturedAtMs() > TTL_MS ? null : hit;
    }

    public static void clear() {
        HITS.clear();
    }

    private static void prune() {
        if (HITS.size() < 64) {
            return;
        }
        long now = System.currentTimeMillis();
        HITS.entrySet().removeIf(e -> now - e.getValue().capturedAtMs() > TTL_MS);
    }

    /**
     * tacz is not a dependency, so its event is read reflectively rather than referenced. A method
     * that cannot be called reads as null.
     */
    private static Entity getEntity(Object event, String method) {
        Object value = invoke(event, method);
        return value instanceof Entity e ? e : null;
    }

    private static boolean getBoolean(Object event, String method) {
        // A missing method or a non-Boolean result reads as false. getFloat accepts any Number and
        // falls back to 0.
        return invoke(event, method) instanceof Boolean b && b;
    }

    private static float getFloat(Object event, String method) {
        return invoke(event, method) instanceof Number n ? n.floatValue() : 0.0f;
    }

    public static Object invoke(Object event, String method) {
        try {
            // getMethod sees only public no-argument methods, inherited ones included. An
            // exception thrown inside the method arrives as InvocationTargetException and also
            // reads as null. A null event throws instead.
            return event.getClass().getMethod(method).invoke(event);
        } catch (ReflectiveOperationException e) {
            RagdollifiedAmputation.LOGGER.debug("Could not read TACZ event method {}", method, e);
            return null;
        }
    }
}
