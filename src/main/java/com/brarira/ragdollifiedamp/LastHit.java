/*
 * Keeps the most recent damage each entity took, keyed by entity id, for 250 ms so the amputation
 * checks can read it just after the hit. onLivingDamage records only on the server and only for
 * eligible victims, and consume hands each record out at most once. The map is concurrent, and old
 * entries are swept only once it holds 128 or more.
 */
package com.brarira.ragdollifiedamp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

public final class LastHit {

    private LastHit() {}

    // last damage taken by an entity, kept briefly for the amputation checks
    public record Record(float blow, float healthLoss, float healthBefore, boolean sharp, long capturedAtMs) {
        public float overkill() {
            // Damage beyond the health the victim had. With healthBefore 4 and healthLoss 10 this
            // is 6; with a loss of 3 it is 0.
            return Math.max(0.0F, healthLoss - healthBefore);
        }
    }

    private static final Map<Integer, Record> RECORDS = new ConcurrentHashMap<>();
    private static final long TTL_MS = 250L;

    // capture on damage
    public static void onLivingDamage(LivingEntity victim, DamageSource source, float blow, float damage) {
        if (victim.level().isClientSide()) return;
        if (!AmputationHandler.isEligible(victim)) return;

        boolean sharp = false;
        if (source.getEntity() instanceof LivingEntity attacker) sharp = HitResolver.isSharp(attacker.getMainHandItem());
        // A projectile marks the hit sharp even when the shooter's main-hand item is not.
        if (source.getDirectEntity() instanceof Projectile) sharp = true;

        // health lost after absorption, overkill is measured against the hearts the victim actually had
        RECORDS.put(victim.getId(), new Record(blow, healthLoss(victim, damage), victim.getHealth(), sharp,
                System.currentTimeMillis()));
        prune();
    }

    //blow that actually reached the hearts after absorption
    static float healthLoss(LivingEntity victim, float damage) {
        // Absorption is subtracted first. Damage 6 with absorption 4 gives 2; absorption above the
        // damage gives 0.
        return Math.max(0.0F, damage - victim.getAbsorptionAmount());
    }

    @Nullable
    public static Record consume(int entityId) {
        // The record is removed even when it is stale, so a later call never sees it.
        Record record = RECORDS.remove(entityId);
        if (record == null) return null;
        return System.currentTimeMillis() - record.capturedAtMs() > TTL_MS ? null : record;
    }

    public static void clear() {
        RECORDS.clear();
    }

    private static void prune() {
        // Below 128 entries nothing is swept, and stale records remain until they are consumed or
        // cleared.
        if (RECORDS.size() < 128) return;
        long now = System.currentTimeMillis();
        RECORDS.entrySet().removeIf(e -> now - e.getValue().capturedAtMs() > TTL_MS);
    }
}
