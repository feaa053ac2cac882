package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.api.RagdollAmputationApi;
import com.brarira.ragdollified.platform.Platform;
import com.brarira.ragdollifiedamp.config.AmputationConfig;
import com.brarira.ragdollifiedamp.example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One level and one sword-holding player shared by the tests, plus helpers for the config file.
 */
final class TestWorld {
    static final ServerLevel LEVEL = new ServerLevel();
    static final ServerPlayer PLAYER = new ServerPlayer(LEVEL);
    static final Path CONFIG_DIR = Path.of("amp-test");
    static final Path CONFIG_FILE = CONFIG_DIR.resolve("ragdollifiedamp-common.toml");
    static final ItemStack SWORD = new ItemStack(new Item(ItemTags.SWORDS));
    // Makes every alive, death and corpse roll certain.
    static final Object[] CERTAIN_ROLLS = {
            "alive.baseChanceUnarmored", 1.0, "alive.damageReference", 0.1,
            "onDeath.baseChanceUnarmored", 1.0, "onDeath.damageReference", 0.1,
            "dead.baseChanceUnarmored", 1.0, "dead.impulseReference", 0.1,
            "partWeights.head", 1.0, "partWeights.leftLeg", 1.0, "partWeights.rightLeg", 1.0};
    private static long writeCount;

    private TestWorld() {}

    static {
        Platform.get().configDir = CONFIG_DIR;
        RagdollifiedAmputation.init();
        LEVEL.addFreshEntity(PLAYER);
        PLAYER.setItemSlot(EquipmentSlot.MAINHAND, SWORD);
    }

    /** Writes the default config, then sets the given keys and values. */
    static void config(Object... keysAndValues) throws Exception {
        Files.deleteIfExists(CONFIG_FILE);
        AmputationConfig.SPEC.load("", CONFIG_DIR, CONFIG_FILE.getFileName().toString(), false);
        write(keysAndValues);
        AmputationConfig.SPEC.reloadIfChanged();
    }

    /** Like config, with every roll made certain on top. */
    static void certainRolls(Object... keysAndValues) throws Exception {
        config(keysAndValues);
        write(CERTAIN_ROLLS);
        AmputationConfig.SPEC.reloadIfChanged();
    }

    /**
     * Sets dotted keys in the config file. Each write gets a new modified time, so the next reload
     * sees a change.
     */
    static void write(Object... keysAndValues) throws Exception {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        ExampleHost.writeConfig(CONFIG_FILE, values);
        writeCount++;
        Files.setLastModifiedTime(CONFIG_FILE, FileTime.fromMillis(writeCount * 1000));
    }

    /** Places the entity 2.5 blocks in front of the player, facing it, and adds it to the level. */
    static <E extends LivingEntity> E place(E entity) {
        entity.setPos(0, 0, 2.5);
        entity.yBodyRot = 180;
        LEVEL.addFreshEntity(entity);
        return entity;
    }

    static LivingEntity mob(EntityType<?> type) {
        return place(new LivingEntity(type, LEVEL));
    }

    /**
     * Turns the player to look at a point on the target's front face, `left` of its middle and
     * `height` above its feet, and returns the player's melee source.
     */
    static DamageSource aim(LivingEntity target, double left, double height) {
        ExampleHost.aim(PLAYER, target, left, height);
        return new DamageSource(DamageTypes.PLAYER_ATTACK, PLAYER, PLAYER);
    }

    /** Counts the loose limbs the client holds for the entity. */
    static long limbs(Entity entity) {
        return RagdollAmputationApi.looseLimbs().stream()
                .filter(limb -> limb.hostEntityId() == entity.getId())
                .count();
    }
}
