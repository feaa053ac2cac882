/*
 * Builds one config spec in a static initializer that runs when the class loads, so every final
 * field below is set before anyone can read it. The builder takes six sections in order (general,
 * alive, onDeath, dead, partWeights, rendering), each opened with push and closed with pop, and
 * each field is assigned as its value is defined. Part weights are not kept as named fields:
 * definePart stores them in an enum map, and partWeight reads them back by part. SPEC is built
 * last, so it holds the whole tree.
 */
package com.brarira.ragdollifiedamp.config;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.config.ConfigSpec;

import java.util.EnumMap;
import java.util.Map;

/**
 * Amputation tuning. Every chance is a base value, scaled by the hit's strength and by whether the
 * limb is armored, then by a per-part weight.
 */
public final class AmputationConfig {
    private AmputationConfig() {}

    /**
     * Assigned only at the end of the static block, after every value has been defined on the
     * builder, so the built spec includes all sections.
     */
    public static final ConfigSpec SPEC;

    // General.
    public static final ConfigSpec.BooleanValue ENABLE_ALIVE;
    public static final ConfigSpec.BooleanValue ENABLE_ON_DEATH;
    public static final ConfigSpec.BooleanValue ENABLE_DEAD;
    public static final ConfigSpec.BooleanValue ENABLE_FOR_PLAYERS;
    public static final ConfigSpec.BooleanValue ENABLE_FOR_MOBS;
    public static final ConfigSpec.BooleanValue HEADSHOTS_DECAPITATE;
    public static final ConfigSpec.BooleanValue REQUIRE_SHARP_WEAPON;
    public static final ConfigSpec.DoubleValue BLUNT_WEAPON_MULTIPLIER;
    public static final ConfigSpec.DoubleValue FULL_HELMET_ARMOR;
    public static final ConfigSpec.DoubleValue FULL_CHESTPLATE_ARMOR;
    public static final ConfigSpec.DoubleValue FULL_LEG_ARMOR;
    public static final ConfigSpec.DoubleValue LIMB_DETACH_FORCE;
    public static final ConfigSpec.DoubleValue LIMB_HOP_SPEED;
    public static final ConfigSpec.DoubleValue LIMB_TUMBLE;
    public static final ConfigSpec.DoubleValue LIMB_MAX_LAUNCH_SPEED;
    public static final ConfigSpec.BooleanValue LOG_AMPUTATIONS;

    // Alive.
    public static final ConfigSpec.DoubleValue ALIVE_CHANCE_UNARMORED;
    public static final ConfigSpec.DoubleValue ALIVE_CHANCE_ARMORED;
    public static final ConfigSpec.DoubleValue ALIVE_MIN_DAMAGE;
    public static final ConfigSpec.DoubleValue ALIVE_DAMAGE_REFERENCE;
    public static final ConfigSpec.IntValue ALIVE_LIMB_LIFETIME;
    public static final ConfigSpec.DoubleValue ALIVE_DECAPITATION_MAX_HEALTH;
    public static final ConfigSpec.IntValue DECAPITATION_DEATH_DELAY;
    public static final ConfigSpec.IntValue ALIVE_MAX_LIMBS_PER_ENTITY;

    // On-death.
    public static final ConfigSpec.DoubleValue DEATH_CHANCE_UNARMORED;
    public static final ConfigSpec.DoubleValue DEATH_CHANCE_ARMORED;
    public static final ConfigSpec.DoubleValue DEATH_DAMAGE_REFERENCE;
    public static final ConfigSpec.DoubleValue DEATH_OVERKILL_BONUS;
    public static final ConfigSpec.IntValue DEATH_LIMB_LIFETIME;
    public static final ConfigSpec.IntValue DEATH_MAX_LIMBS;

    // Dead.
    public static final ConfigSpec.DoubleValue DEAD_CHANCE_UNARMORED;
    public static final ConfigSpec.DoubleValue DEAD_CHANCE_ARMORED;
    public static final ConfigSpec.DoubleValue DEAD_MIN_IMPULSE;
    public static final ConfigSpec.DoubleValue DEAD_IMPULSE_REFERENCE;
    public static final ConfigSpec.IntValue DEAD_LIMB_LIFETIME;
    public static final ConfigSpec.IntValue DEAD_COOLDOWN_TICKS;

    // Rendering.
    public static final ConfigSpec.IntValue MAX_LOOSE_LIMBS;

    /**
     * Declared with its own initializer above the static block, so the map already exists when the
     * block calls definePart. Static initializers run in source order, and moving this below the
     * block would make it null there.
     */
    private static final Map<RagdollPart, ConfigSpec.DoubleValue> PART_WEIGHTS = new EnumMap<>(RagdollPart.class);

    static {
        // Each push starts a section and each pop closes it, and the two must pair up. Every
        // define made between them lands in that section, which is why keys such as
        // baseChanceUnarmored can repeat in alive, onDeath and dead without clashing.
        ConfigSpec.Builder b = new ConfigSpec.Builder();

        b.comment(
                        "Master switches and shared settings.",
                        "Armor counts per limb: helmet for the head, chestplate for the arms, leggings and",
                        "boots for the legs. A limb's armor against its full value below blends its chance",
                        "from baseChanceUnarmored to baseChanceArmored.")
                .push("general");
        ENABLE_ALIVE = b.comment("Limbs can come off living entities.").define("enableWhileAlive", true);
        ENABLE_ON_DEATH = b.comment("The killing blow can take a limb.").define("enableOnDeath", true);
        ENABLE_DEAD = b.comment("Limbs can be knocked off corpses.").define("enableWhenDead", true);
        ENABLE_FOR_PLAYERS = b.comment("Players can lose limbs.").define("enableForPlayers", true);
        ENABLE_FOR_MOBS = b.comment("Humanoid mobs can lose limbs.").define("enableForMobs", true);
        HEADSHOTS_DECAPITATE = b.comment("Headshots can take the head off.").define("headshotsCanDecapitate", true);
        REQUIRE_SHARP_WEAPON = b.comment("Only edged weapons and projectiles can sever.")
                .define("requireSharpWeapon", true);
        BLUNT_WEAPON_MULTIPLIER = b.comment("Chance multiplier for blunt weapons when requireSharpWeapon is off.")
                .defineInRange("bluntWeaponMultiplier", 0.35, 0.0, 1.0);
        // The 0.5 floor on these three full-armor values keeps each of them above zero at any
        // setting.
        FULL_HELMET_ARMOR = b.comment(
                        "Helmet armor points for a fully armored head. 3 is diamond or netherite.")
                .defineInRange("fullHelmetArmor", 3.0, 0.5, 100.0);
        FULL_CHESTPLATE_ARMOR = b.comment(
                        "Chestplate armor points for fully armored arms. 8 is diamond or netherite.")
                .defineInRange("fullChestplateArmor", 8.0, 0.5, 100.0);
        FULL_LEG_ARMOR = b.comment(
                        "Leggings and boots armor points for fully armored legs. 9 is diamond or netherite.")
                .defineInRange("fullLegArmor", 9.0, 0.5, 100.0);
        LIMB_DETACH_FORCE = b.comment("How hard a severed limb is thrown along the blow, in blocks per second.")
                .defineInRange("limbDetachForce", 1.5, 0.0, 20.0);
        LIMB_HOP_SPEED = b.comment("How hard a severed limb pops upward, in blocks per second.")
                .defineInRange("limbHopSpeed", 1.8, 0.0, 10.0);
        LIMB_TUMBLE = b.comment("How fast a limb off a living entity spins, in radians per second.")
                .defineInRange("limbTumble", 6.0, 0.0, 30.0);
        LIMB_MAX_LAUNCH_SPEED = b.comment("Speed cap for the throw and hop together, in blocks per second.")
                .defineInRange("limbMaxLaunchSpeed", 5.0, 0.5, 40.0);
        LOG_AMPUTATIONS = b.comment("Log every roll, for tuning chances.").define("logAmputations", false);
        b.pop();

        // By the formula in this section comment, with the defaults, a hit of exactly 8 damage
        // gives sqrt(8/8) = 1, so an unarmored arm rolls 0.08 * 1.0 * 1 = 0.08. A hit of 32 gives
        // sqrt(4) = 2, so the same arm rolls 0.16.
        b.comment(
                        "Limbs coming off living entities.",
                        "Chance = base chance * part weight * sqrt(damage / damageReference).",
                        "Damage is measured before armor.")
                .push("alive");
        ALIVE_CHANCE_UNARMORED = b.comment("Base chance when the limb has no armor.")
                .defineInRange("baseChanceUnarmored", 0.08, 0.0, 1.0);
        ALIVE_CHANCE_ARMORED = b.comment("Base chance when the limb is fully armored.")
                .defineInRange("baseChanceArmored", 0.04, 0.0, 1.0);
        // With the default of 4, any hit below 4 damage never severs, however the other factors
        // come out.
        ALIVE_MIN_DAMAGE = b.comment("Hits weaker than this never sever.").defineInRange("minimumDamage", 4.0, 0.0, 1000.0);
        ALIVE_DAMAGE_REFERENCE = b.comment("Damage at which the base chance is used unchanged.")
                .defineInRange("damageReference", 8.0, 0.1, 1000.0);
        ALIVE_LIMB_LIFETIME = b.comment("How long the severed limb stays, in ticks.")
                .defineInRange("limbLifetimeTicks", 1200, 20, 24000);
        // The value is a fraction of max health, held to 0..1. With the default 0.2, an entity
        // with 20 max health can only lose its head at 4 health or below.
        ALIVE_DECAPITATION_MAX_HEALTH = b.comment(
                        "A living entity only loses its head at or below this fraction of its max health.",
                        "1 always allows it, 0 never does.")
                .defineInRange("decapitationMaxHealthFraction", 0.2, 0.0, 1.0);
        DECAPITATION_DEATH_DELAY = b.comment("Ticks a headless entity lives before dying. 0 means the next tick.")
                .defineInRange("decapitationDeathDelayTicks", 40, 0, 200);
        // The 1..5 range matches the five parts given weights under partWeights.
        ALIVE_MAX_LIMBS_PER_ENTITY = b.comment("Most limbs one living entity can lose.")
                .defineInRange("maxLimbsPerEntity", 2, 1, 5);
        b.pop();

        // By this rule, with an overkill bonus of 0.02, a blow that does 10 damage more than the
        // remaining health adds 0.02 * 10 = 0.2 to the chance.
        b.comment(
                        "Limbs taken by the killing blow.",
                        "Same chance as alive, plus overkillBonus per point of damage past the remaining health.")
                .push("onDeath");
        DEATH_CHANCE_UNARMORED = b.comment("Base chance when the limb has no armor.")
                .defineInRange("baseChanceUnarmored", 0.35, 0.0, 1.0);
        DEATH_CHANCE_ARMORED = b.comment("Base chance when the limb is fully armored.")
                .defineInRange("baseChanceArmored", 0.20, 0.0, 1.0);
        DEATH_DAMAGE_REFERENCE = b.comment("Damage at which the base chance is used unchanged.")
                .defineInRange("damageReference", 8.0, 0.1, 1000.0);
        DEATH_OVERKILL_BONUS = b.comment("Extra chance per point of damage past the remaining health.")
                .defineInRange("overkillBonus", 0.02, 0.0, 1.0);
        DEATH_LIMB_LIFETIME = b.comment("How long the severed limb stays, in ticks.")
                .defineInRange("limbLifetimeTicks", 600, 20, 24000);
        // Like the alive limit, this is held to 1..5, so at least one limb can always come off per
        // death.
        DEATH_MAX_LIMBS = b.comment("Most limbs one death can take.").defineInRange("maxLimbsPerDeath", 2, 1, 5);
        b.pop();

        // Unlike the alive and onDeath sections, impulse scales the chance linearly, with no
        // square root. With the defaults, an impulse of 24 on an unarmored leg gives 0.20 * 0.7 *
        // (24/20) = 0.168. An impulse below the minimum of 14 never severs.
        b.comment(
                        "Limbs knocked off corpses.",
                        "Chance = base chance * part weight * (impulse / impulseReference).",
                        "Corpses keep the armor they died in.")
                .push("dead");
        DEAD_CHANCE_UNARMORED = b.comment("Base chance when the part had no armor.")
                .defineInRange("baseChanceUnarmored", 0.20, 0.0, 1.0);
        DEAD_CHANCE_ARMORED = b.comment("Base chance when the part was fully armored.")
                .defineInRange("baseChanceArmored", 0.12, 0.0, 1.0);
        DEAD_MIN_IMPULSE = b.comment(
                        "Weaker impulses never sever. A fist is about 10, a diamond sword about 16, a rifle round about 24.")
                .defineInRange("minimumImpulse", 14.0, 0.0, 100.0);
        DEAD_IMPULSE_REFERENCE = b.comment("Impulse at which the base chance is used unchanged.")
                .defineInRange("impulseReference", 20.0, 0.1, 100.0);
        DEAD_LIMB_LIFETIME = b.comment("How long the severed limb stays, in ticks.")
                .defineInRange("limbLifetimeTicks", 400, 20, 24000);
        // A value of 0 sets no gap between two limbs coming off the same corpse.
        DEAD_COOLDOWN_TICKS = b.comment("Minimum ticks between two limbs coming off the same corpse.")
                .defineInRange("cooldownTicks", 10, 0, 200);
        b.pop();

        // Each part's weight is held to 0..4, so a weight above 1 can raise a part's chance above
        // the base chance.
        b.comment("Chance multiplier per part. 0 makes a part unseverable.").push("partWeights");
        definePart(b, RagdollPart.HEAD, "head", 0.5);
        definePart(b, RagdollPart.LEFT_ARM, "leftArm", 1.0);
        definePart(b, RagdollPart.RIGHT_ARM, "rightArm", 1.0);
        definePart(b, RagdollPart.LEFT_LEG, "leftLeg", 0.7);
        definePart(b, RagdollPart.RIGHT_LEG, "rightLeg", 0.7);
        b.pop();

        // A value of 0 for maxLooseLimbs is within range.
        b.comment("Client side only.").push("rendering");
        MAX_LOOSE_LIMBS = b.comment("Most loose limbs shown at once. The oldest are removed first.")
                .defineInRange("maxLooseLimbs", 64, 0, 512);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Defines the weight in whichever section is currently pushed, so it must be called between
     * push("partWeights") and the matching pop. The map is keyed by part, so calling it twice for
     * the same part keeps only the later value in the map.
     */
    private static void definePart(
            ConfigSpec.Builder b, RagdollPart part, String name, double defaultWeight) {
        PART_WEIGHTS.put(part, b.defineInRange(name, defaultWeight, 0.0, 4.0));
    }

    /** Per-part multiplier applied to every amputation roll. */
    public static double partWeight(RagdollPart part) {
        // A part that never went through definePart has no entry and gets 0.0, the same weight the
        // partWeights comment gives an unseverable part. For a part that has an entry, get()
        // returns the config's current value at the time of the call.
        ConfigSpec.DoubleValue weight = PART_WEIGHTS.get(part);
        return weight == null ? 0.0 : weight.get();
    }
}
