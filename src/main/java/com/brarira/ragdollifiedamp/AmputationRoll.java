package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import net.minecraft.util.RandomSource;

/** Turns a hit into a probability using the config weights. */
public final class AmputationRoll {
    private AmputationRoll() {}

    /** Chance for a hit on a living target; zero below the minimum damage. */
    public static double aliveChance(RagdollPart part, float damage, boolean sharp, double armor) {
        if (damage < AmputationConfig.ALIVE_MIN_DAMAGE.get()) {
            return 0.0;
        }
        // Example: a base of 0.2, damage 16 and a reference of 4 give 0.2 × sqrt(4) = 0.4.
        double chance = base(part, AmputationConfig.ALIVE_CHANCE_UNARMORED.get(),
                AmputationConfig.ALIVE_CHANCE_ARMORED.get(), armor, sharp);
        // A non-positive base stops here, so the scaling below can never make it positive.
        if (chance <= 0.0) {
            return 0.0;
        }
        // Scales with the square root of damage over the reference.
        return clamp(chance * Math.sqrt(damage / AmputationConfig.ALIVE_DAMAGE_REFERENCE.get()));
    }

    /** Chance for the killing blow; overkill adds a weighted bonus. */
    public static double deathChance(RagdollPart part, float damage, float overkill,
                                     boolean sharp, double armor) {
        double chance = base(part, AmputationConfig.DEATH_CHANCE_UNARMORED.get(),
                AmputationConfig.DEATH_CHANCE_ARMORED.get(), armor, sharp);
        if (chance <= 0.0) {
            return 0.0;
        }
        // Damage is floored at 0.1, so a death with no recorded hit still scales. With a reference
        // of 10 the factor is sqrt(0.01) = 0.1.
        chance *= Math.sqrt(Math.max(0.1F, damage) / AmputationConfig.DEATH_DAMAGE_REFERENCE.get());
        // The bonus is added, not multiplied, and is weighted by the part again. Negative overkill
        // adds nothing. Example: overkill 5, bonus 0.02 and weight 1 add 0.1.
        chance += Math.max(0.0F, overkill) * AmputationConfig.DEATH_OVERKILL_BONUS.get()
                * AmputationConfig.partWeight(part);
        return clamp(chance);
    }

    /** Chance for an impulse on a corpse; always treated as sharp. */
    public static double deadChance(RagdollPart part, double impulse, double armor) {
        if (impulse < AmputationConfig.DEAD_MIN_IMPULSE.get()) {
            return 0.0;
        }
        double chance = base(part, AmputationConfig.DEAD_CHANCE_UNARMORED.get(),
                AmputationConfig.DEAD_CHANCE_ARMORED.get(), armor, true);
        if (chance <= 0.0) {
            return 0.0;
        }
        // Scales linearly with impulse over the reference, capped at 1
        return clamp(chance * (impulse / AmputationConfig.DEAD_IMPULSE_REFERENCE.get()));
    }

    /** Lerp across armour coverage, then apply weight and the sharp gate. */
    private static double base(RagdollPart part, double unarmored, double armored,
                              double armor, boolean sharp) {
        // The head switch applies to the alive, death and dead chances alike.
        if (part == null || !part.isSeverable()) {
            return 0.0;
        }
        if (part == RagdollPart.HEAD && !AmputationConfig.HEADSHOTS_DECAPITATE.get()) {
            return 0.0;
        }
        // Armour is clamped to [0, 1] before the lerp. Example: 0.3 unarmoured, 0.05 armoured and
        // armour 0.5 give 0.175.
        double t = Math.max(0.0, Math.min(1.0, armor));
        double chance = unarmored + (armored - unarmored) * t;
        chance *= AmputationConfig.partWeight(part);
        // A blunt hit scores zero when a sharp weapon is required, otherwise it is scaled by the
        // blunt multiplier.
        if (!sharp) {
            if (AmputationConfig.REQUIRE_SHARP_WEAPON.get()) {
                return 0.0;
            }
            chance *= AmputationConfig.BLUNT_WEAPON_MULTIPLIER.get();
        }
        return chance;
    }

    public static boolean roll(RandomSource random, double chance) {
        // A chance of zero or below never severs. A chance of 1 or more always severs, because
        // nextDouble is below 1.
        return chance > 0.0 && random.nextDouble() < chance;
    }

    private static double clamp(double chance) {
        return Math.max(0.0, Math.min(1.0, chance));
    }
}
