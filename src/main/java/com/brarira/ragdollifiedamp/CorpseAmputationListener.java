/*
 * Handles impulses reported on corpse ragdolls and rolls a chance to sever the struck part; live
 * ragdolls are skipped. An instance map keeps, per corpse, the parts this listener has severed and
 * the game tick of its last sever. That record allows one sever per part plus a cooldown, and it
 * is kept apart from the entity's persistent mask in AmputationState. A record is written only
 * after the library reports a spawned limb. Records older than two minutes are pruned once 64 or
 * more exist.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollImpulse;
import com.brarira.ragdollified.api.RagdollImpulseListener;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class CorpseAmputationListener implements RagdollImpulseListener {
    /**
     * The mask uses the same bits as part.bit(). lastSeverTick is in game ticks, while touchedAtMs
     * is wall-clock time used only for pruning.
     */
    private record CorpseRecord(int severedMask, long lastSeverTick, long touchedAtMs) {}

    private final Map<Integer, CorpseRecord> corpses = new ConcurrentHashMap<>();
    private static final long RECORD_TTL_MS = 2 * 60 * 1000L;

    /**
     * The id-and-revision overload is ignored.
     */
    @Override
    public void onRagdollImpulse(ServerPlayer sender, int ragdollEntityId, int revision) {
        // Not used; the impulse overload does the work.
    }

    @Override
    public void onRagdollImpulse(ServerPlayer sender, RagdollImpulse impulse) {
        if (!AmputationConfig.ENABLE_DEAD.get() || sender == null || impulse == null) {
            return;
        }
        if (RagdollifiedServerApi.isLiveRagdoll(impulse.ragdollEntityId())) {
            return; // only corpses are handled here
        }
        if (!(sender.level() instanceof ServerLevel level)) {
            return;
        }
        RagdollPart part = impulse.part();
        if (part == null || !part.isSeverable()) {
            return;
        }
        Vec3 impact = impulse.impactPoint();
        if (impact == null) {
            return; // the sever needs an impact point
        }
        prune();

        long now = level.getGameTime();
        CorpseRecord record = corpses.get(impulse.ragdollEntityId());
        // For example, with a cooldown of 20 and a last sever at tick 100, an impulse at tick 115
        // is refused and one at tick 120 may roll.
        if (record != null) {
            if (RagdollPart.maskContains(record.severedMask(), part)) {
                return;
            }
            // Cooldown between severs on the same corpse.
            if (now - record.lastSeverTick() < AmputationConfig.DEAD_COOLDOWN_TICKS.get()) {
                return;
            }
        }
        double armor = ArmorCover.ofRagdoll(level, impulse.ragdollEntityId(), part);
        double chance = AmputationRoll.deadChance(part, impulse.strength(), armor);
        // The roll uses the sender's random source, and a chance of zero or less never severs.
        if (chance <= 0.0 || sender.getRandom().nextDouble() >= chance) {
            if (AmputationConfig.LOG_AMPUTATIONS.get()) {
                RagdollifiedAmputation.LOGGER.info("kept {} dead on ragdoll {} (chance {}, impulse {}, armour {})",
                        part, impulse.ragdollEntityId(), String.format("%.3f", chance),
                        String.format("%.1f", impulse.strength()), String.format("%.2f", armor));
            }
            return;
        }
        // The push direction comes from the impulse vector, not from the impact point.
        Vec3 push = LimbLaunch.severPush(sender.getRandom(), part, impulse.impulse());
        // A negative id means no limb was spawned. Nothing is recorded, so a later impulse can try
        // the part again.
        if (RagdollifiedServerApi.severRagdollPart(level, impact, impulse.ragdollEntityId(), part,
                push, AmputationConfig.DEAD_LIMB_LIFETIME.get()) < 0) {
            return;
        }

        // The new bit joins the corpse's earlier bits. Both the tick and the timestamp reset,
        // which restarts the cooldown and the record's age.
        int mask = (record == null ? 0 : record.severedMask()) | part.bit();
        corpses.put(impulse.ragdollEntityId(),
                new CorpseRecord(mask, now, System.currentTimeMillis()));

        if (AmputationConfig.LOG_AMPUTATIONS.get()) {
            RagdollifiedAmputation.LOGGER.info("severed {} dead from ragdoll {} (chance {}, impulse {}, armour {})",
                    part, impulse.ragdollEntityId(), String.format("%.3f", chance),
                    String.format("%.1f", impulse.strength()), String.format("%.2f", armor));
        }
    }

    public void clear() {
        corpses.clear();
    }

    private void prune() {
        // Follows the same rule as ArmorCover's pruning: nothing expires until there are 64
        // records.
        if (corpses.size() < 64) {
            return;
        }
        long now = System.currentTimeMillis();
        corpses.entrySet().removeIf(entry -> now - entry.getValue().touchedAtMs() > RECORD_TTL_MS);
    }
}
