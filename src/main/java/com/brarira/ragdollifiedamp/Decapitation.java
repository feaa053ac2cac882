/*
 * Decides whether a living entity may lose its head and, once it has, stores a due game tick in
 * its persistent data. onEntityTick compares that tick on the server and, when it is reached,
 * removes the key and deals a hit large enough to kill. isDying reports whether a due tick is
 * stored.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.platform.Platform;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Schedules and carries out the death of an entity that lost its head while alive. */
public final class Decapitation {
    private static final String KEY = "ragdollifiedamp:dyingHeadlessUntil";

    private Decapitation() {}

    static boolean allowedWhileAlive(LivingEntity victim, float healthLoss) {
        // A value of zero or less disables alive decapitation, and one or more always allows it.
        // Between those, the health left after the hit must be at most max health times the
        // fraction. For example, with max 20 and fraction 0.25, health 10 minus a loss of 6 leaves
        // 4, which is at most 5 and allowed. A loss of 4 leaves 6 and is refused.
        double fraction = AmputationConfig.ALIVE_DECAPITATION_MAX_HEALTH.get();
        if (fraction <= 0.0) {
            return false;
        }
        if (fraction >= 1.0) {
            return true;
        }
        float max = victim.getMaxHealth();
        if (max <= 0.0F) {
            return false;
        }
        return victim.getHealth() - healthLoss <= max * fraction;
    }

    static void scheduleDeath(LivingEntity victim) {
        // Negative delays clamp to 0, so the kill happens on the first tick check at or after now.
        int delay = Math.max(0, AmputationConfig.DECAPITATION_DEATH_DELAY.get());
        Platform.get().persistentData(victim).putLong(KEY, victim.level().getGameTime() + delay);
    }

    public static boolean isDying(LivingEntity entity) {
        return entity != null && Platform.get().persistentData(entity).getLong(KEY).isPresent();
    }

    public static void onEntityTick(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag data = Platform.get().persistentData(entity);
        Optional<Long> due = data.getLong(KEY);
        if (due.isEmpty()) {
            return;
        }
        if (level.getGameTime() < due.get()) {
            return;
        }
        // The key is removed before the kill, so it is attempted only once even if the hit does
        // not kill.
        data.remove(KEY);
        kill(level, entity);
    }

    private static void kill(ServerLevel level, LivingEntity entity) {
        // One more than the current health and absorption so the hit is lethal.
        entity.hurtServer(level, entity.damageSources().genericKill(),
                entity.getHealth() + entity.getAbsorptionAmount() + 1.0F);
    }
}
