/*
 * Decides whether a hit on a server-side living entity severs a limb, on two paths: a non-lethal
 * hit while alive, and the killing blow. Each path checks that the entity is eligible, resolves
 * the struck part, and rejects parts that are already lost or unsupported. It then rolls a
 * configured chance weighted by armour coverage and records the loss in the entity's persistent
 * mask. The death path may hold its sever in a shared static list while the entity's death is
 * still pending. flushDeathSevers later sends or drops those held severs, and clearDeathSevers
 * empties the list.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.MobModelHelper;
import com.brarira.ragdollified.PhysicsHooks;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;
import com.brarira.ragdollifiedamp.config.AmputationConfig;
import com.brarira.ragdollifiedamp.network.AmpNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class AmputationHandler {
    private AmputationHandler() {}

    /**
     * Each gate returns early without side effects. State changes only after a non-negative limb
     * id comes back, so a rejected or failed hit leaves the part available to later hits.
     */
    public static void onLivingDamage(LivingEntity victim, DamageSource source, float blow, float damage) {
        if (!AmputationConfig.ENABLE_ALIVE.get() || !isEligible(victim) || blow <= 0.0F) {
            return;
        }
        float healthLoss = LastHit.healthLoss(victim, damage);
        // Using >= means a hit that leaves exactly zero health also counts as lethal. For example,
        // a health loss of 6 on 6 health returns here and is left to onLivingDeath.
        if (healthLoss >= victim.getHealth()) {
            return; // lethal - the death roll owns it
        }
        // The cap counts every part already lost, including parts lost earlier on either path.
        // With a limit of 2 and two bits already set in the mask, no further roll happens.
        if (AmputationState.lostCount(victim) >= AmputationConfig.ALIVE_MAX_LIMBS_PER_ENTITY.get()) {
            return;
        }
        Optional<HitResolver.Hit> resolved = HitResolver.resolve(victim, source, blow);
        if (resolved.isEmpty()) {
            return;
        }
        HitResolver.Hit hit = resolved.get();
        RagdollPart part = hit.part();
        if (part == null || !part.isSeverable() || AmputationState.hasLost(victim, part)
                || !RagdollifiedServerApi.supportsAmputation(victim, part)) {
            return;
        }
        // A head hit on a living target also needs the health after the hit to fall within the
        // configured fraction. The chance itself is still zeroed later when headshots are disabled
        // in the config.
        if (part == RagdollPart.HEAD && !Decapitation.allowedWhileAlive(victim, healthLoss)) {
            return;
        }
        double armor = ArmorCover.of(victim, part);
        double chance = AmputationRoll.aliveChance(part, blow, hit.sharp(), armor);
        // roll never succeeds for a chance of zero or less. A failed roll is still logged as
        // "kept" when logging is on.
        if (!AmputationRoll.roll(victim.getRandom(), chance)) {
            log(victim, part, "alive", chance, armor, false);
            return;
        }
        if (!(victim.level() instanceof ServerLevel level)) {
            return;
        }
        // Sever from the live ragdoll when there is one, otherwise launch the limb from the living body
        int limbId = RagdollifiedServerApi.isLiveRagdoll(victim.getId())
                ? RagdollifiedServerApi.severRagdollPart(level, victim.position(), victim.getId(), part,
                    LimbLaunch.severPush(victim.getRandom(), part, hit.direction()),
                    AmputationConfig.ALIVE_LIMB_LIFETIME.get())
                : LimbLaunch.launchFromLiving(level, victim, part, hit.direction(),
                    AmputationConfig.ALIVE_LIMB_LIFETIME.get());
        // A negative id means no limb was spawned. Returning before markLost keeps the part
        // severable.
        if (limbId < 0) {
            return;
        }
        AmputationState.markLost(victim, part);
        // A lost head only schedules the death through Decapitation; the victim stays alive until
        // that due tick passes.
        if (part == RagdollPart.HEAD) {
            Decapitation.scheduleDeath(victim);
        }
        // Sync runs after markLost, so the mask that is sent already includes the new part.
        AmpNetwork.syncToTrackers(victim);
        log(victim, part, "alive", chance, armor, true);
    }

    public static void onLivingDeath(LivingEntity victim, DamageSource source) {
        if (!isEligible(victim)) {
            return;
        }
        // This runs before the ENABLE_ON_DEATH gate, so corpse severs can read the snapshot even
        // when death severs are switched off.
        if (AmputationConfig.ENABLE_DEAD.get()) {
            // Remember armour for the dead pass, which can fire after the entity is gone
            ArmorCover.rememberBody(victim);
        }
        if (!AmputationConfig.ENABLE_ON_DEATH.get()) {
            return;
        }
        if (!(victim.level() instanceof ServerLevel level)) {
            return;
        }
        // A blow of 0 is passed because the real figures come from the LastHit record below.
        Optional<HitResolver.Hit> resolved = HitResolver.resolve(victim, source, 0.0F);
        if (resolved.isEmpty()) {
            return;
        }
        HitResolver.Hit hit = resolved.get();
        RagdollPart part = hit.part();
        if (part == null || !part.isSeverable() || AmputationState.hasLost(victim, part)
                || !RagdollifiedServerApi.supportsAmputation(victim, part)) {
            return;
        }
        // This cap uses its own config value, separate from the alive cap.
        if (AmputationState.lostCount(victim) >= AmputationConfig.DEATH_MAX_LIMBS.get()) {
            return;
        }
        // Without a record, damage and overkill fall back to 0 and sharpness comes from the hit.
        // deathChance then works from its 0.1 damage floor with no overkill bonus.
        LastHit.Record last = LastHit.consume(victim.getId());
        float damage = last != null ? last.blow() : 0.0F;
        float overkill = last != null ? last.overkill() : 0.0F;
        boolean sharp = last != null ? last.sharp() : hit.sharp();
        double armor = ArmorCover.of(victim, part);
        double chance = AmputationRoll.deathChance(part, damage, overkill, sharp, armor);
        if (!AmputationRoll.roll(victim.getRandom(), chance)) {
            log(victim, part, "death", chance, armor, false);
            return;
        }
        Vec3 push = LimbLaunch.severPush(victim.getRandom(), part, hit.direction());
        DeathSever sever = new DeathSever(level, victim.position(), victim.getId(), part, push);
        // A pending death queues the sever rather than sending it. The part is still marked lost
        // right away, before the queued sever is sent.
        if (PhysicsHooks.isPendingDeath(victim.getId())) {
            // Deferred until the death is no longer pending
            DEATH_SEVERS.add(sever);
        } else {
            sever.send();
        }
        AmputationState.markLost(victim, part);
        log(victim, part, "death", chance, armor, true);
    }

    /**
     * Captures everything a sever needs so it can be sent later from the id alone. The limb
     * lifetime is read from config at send time.
     */
    private record DeathSever(ServerLevel level, Vec3 near, int entityId, RagdollPart part, Vec3 push) {
        void send() {
            RagdollifiedServerApi.severRagdollPart(level, near, entityId, part, push,
                    AmputationConfig.DEATH_LIMB_LIFETIME.get());
        }
    }

    /**
     * Deferred death severs, kept in the order they were queued and shared across all levels.
     */
    private static final List<DeathSever> DEATH_SEVERS = new ArrayList<>();

    /** Flushes severs that were waiting for their entity's death to stop pending. */
    static void flushDeathSevers() {
        // An entry stays while its death is pending. Once the death is no longer pending, the
        // entry is removed, and it is sent only if the ragdoll is retained; otherwise it is
        // dropped unsent.
        DEATH_SEVERS.removeIf(sever -> {
            if (PhysicsHooks.isPendingDeath(sever.entityId)) {
                return false;
            }
            if (ServerRagdollSyncManager.isRetained(sever.entityId)) {
                sever.send();
            }
            return true;
        });
    }

    static void clearDeathSevers() {
        DEATH_SEVERS.clear();
    }

    /**
     * Null entities and client-side calls are rejected first. Players and mobs are then gated by
     * separate switches.
     */
    static boolean isEligible(LivingEntity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return false;
        }
        boolean isPlayer = entity instanceof Player;
        if (isPlayer && !AmputationConfig.ENABLE_FOR_PLAYERS.get()) {
            return false;
        }
        if (!isPlayer && !AmputationConfig.ENABLE_FOR_MOBS.get()) {
            return false;
        }
        // Limbs can only be severed where the client also renders the stump
        if (!RagdollifiedServerApi.supportsAmputation(entity)) {
            return false;
        }
        return canRenderStump(entity);
    }

    private static boolean canRenderStump(LivingEntity entity) {
        // Players always pass this check.
        if (entity instanceof Player) {
            return true;
        }
        // Witch models are excluded; every other model type is allowed.
        return MobModelHelper.getModelTypeFromEntity(entity) != MobModelHelper.ModelType.WITCH;
    }

    private static void log(LivingEntity victim, RagdollPart part, String situation, double chance,
                            double armor, boolean severed) {
        // Chance is printed with three decimals and armour with two, with "severed" or "kept"
        // first and the situation after the part.
        if (!AmputationConfig.LOG_AMPUTATIONS.get()) {
            return;
        }
        RagdollifiedAmputation.LOGGER.info("{} {} {} on {} (chance {}, armour {})",
                severed ? "severed" : "kept", part, situation, victim.getType().getDescriptionId(),
                String.format("%.3f", chance), String.format("%.2f", armor));
    }
}
