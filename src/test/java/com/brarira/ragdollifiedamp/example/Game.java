/*
 * Starts the named loader's build through the example host on a fresh config. It records the cap
 * that start applied, then raises the config. It adds a player holding a sword and offers helpers
 * to spawn zombies and look for their loose limbs.
 */
package com.brarira.ragdollifiedamp.example;

import com.brarira.ragdollified.api.RagdollAmputationApi;
import com.brarira.ragdollified.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** One loader started through its entry classes, with the example's raised config and a player holding a sword. */
final class Game {
    /**
     * The file that start writes and the poll reads.
     */
    static final Path CONFIG = Platform.get().configDir().resolve("ragdollifiedamp-common.toml");

    final ExampleHost host;
    final ServerPlayer player;
    final int capAtStart;

    Game(String loader) throws Exception {
        // Deleting the file first makes start write a new one from its defaults.
        Files.deleteIfExists(CONFIG);
        // With 1 set beforehand, any other value read after start shows that start applied its own
        // cap.
        RagdollAmputationApi.setMaxLimbs(1);
        host = new ExampleHost(loader);
        host.start();
        capAtStart = RagdollAmputationApi.getMaxLimbs();
        host.raise(ExampleHost.RAISED);
        player = new ServerPlayer(host.level);
        host.level.addFreshEntity(player);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new Item(ItemTags.SWORDS)));
    }

    LivingEntity zombie() {
        return host.mob(EntityType.ZOMBIE, 0.0);
    }

    /**
     * True if the client holds any loose limb whose host is this mob.
     */
    boolean limbFrom(LivingEntity mob) {
        return RagdollAmputationApi.looseLimbs().stream().anyMatch(limb -> limb.hostEntityId() == mob.getId());
    }
}
