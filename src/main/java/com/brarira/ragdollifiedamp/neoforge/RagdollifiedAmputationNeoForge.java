/*
 * Connects NeoForge events to the loader-independent handlers in the shared classes. The
 * constructor runs the common init first, then registers game-bus listeners for damage, death,
 * entity ticks, player tracking, server ticks and server stop. It hooks the TACZ gun-hit event by
 * reflection only when that mod is loaded. On the client distribution it also passes the mod bus
 * to the client-side registrations.
 */
package com.brarira.ragdollifiedamp.neoforge;

import com.brarira.ragdollifiedamp.AmputationHandler;
import com.brarira.ragdollifiedamp.AmputationTrackingHandler;
import com.brarira.ragdollifiedamp.Decapitation;
import com.brarira.ragdollifiedamp.LastHit;
import com.brarira.ragdollifiedamp.RagdollifiedAmputation;
import com.brarira.ragdollifiedamp.compat.TaczCompat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("ragdollifiedamp")
public final class RagdollifiedAmputationNeoForge {

    /**
     * Held as a string and loaded by reflection, so this class has no compile-time link to TACZ;
     * the "$Pre" suffix names a nested class.
     */
    private static final String TACZ_GUN_HURT = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Pre";

    public RagdollifiedAmputationNeoForge(IEventBus modBus, Dist dist) {
        RagdollifiedAmputation.init();

        IEventBus bus = NeoForge.EVENT_BUS;

        // LOW runs before the LOWEST listener below, so AmputationHandler handles a damage event
        // before LastHit sees the same one. Both get the damage left after any higher-priority
        // listeners have changed it.
        bus.addListener(EventPriority.LOW,
                (LivingDamageEvent.Pre event) -> AmputationHandler.onLivingDamage(event.getEntity(), event.getSource(), blow(event), event.getNewDamage()));

        bus.addListener(EventPriority.LOWEST,
                (LivingDamageEvent.Pre event) -> LastHit.onLivingDamage(event.getEntity(), event.getSource(), blow(event), event.getNewDamage()));

        // LOWEST lets every other listener cancel the death first; a canceled death is skipped, so
        // no amputation follows it.
        bus.addListener(EventPriority.LOWEST,
                (LivingDeathEvent event) -> {
                    if (!event.isCanceled()) AmputationHandler.onLivingDeath(event.getEntity(), event.getSource());
                });

        // The Post tick fires for every entity, but only living ones are passed on for
        // decapitation updates.
        bus.addListener((EntityTickEvent.Post event) -> {
            if (event.getEntity() instanceof LivingEntity living) {
                Decapitation.onEntityTick(living);
            }
        });

        bus.addListener((PlayerEvent.StartTracking event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                AmputationTrackingHandler.onStartTracking(player, event.getTarget());
            }
        });

        bus.addListener((ServerTickEvent.Post event) -> RagdollifiedAmputation.onServerTick());
        bus.addListener((ServerStoppedEvent event) -> RagdollifiedAmputation.onServerStopped());

        // This check keeps the reflective lookup from running, and warning, when TACZ is absent.
        if (ModList.get().isLoaded("tacz")) {
            listenForTacz(bus);
        }

        // The client class is only referenced on a client, so its client-only event types are
        // never loaded on a dedicated server.
        if (dist.isClient()) {
            RagdollifiedAmputationNeoForgeClient.init(modBus);
        }
    }

    // Damage of the blow before armor, enchantment and effect reductions were taken off.
    private static float blow(LivingDamageEvent.Pre event) {
        var container = event.getContainer();
        // Worked example: new damage 6 with armor taking off 3, enchantments 1 and effects 0 gives
        // a blow of 10.
        return event.getNewDamage()
                + container.getReduction(DamageContainer.Reduction.ARMOR)
                + container.getReduction(DamageContainer.Reduction.ENCHANTMENTS)
                + container.getReduction(DamageContainer.Reduction.MOB_EFFECTS);
    }

    private static void listenForTacz(IEventBus bus) {
        try {
            // asSubclass yields the typed Class that the generic helper needs; setAvailable is
            // reached only after the listener is registered.
            Class<? extends Event> hurt = Class.forName(TACZ_GUN_HURT).asSubclass(Event.class);
            addListener(bus, hurt);
            TaczCompat.setAvailable();
        } catch (ClassNotFoundException e) {
            RagdollifiedAmputation.LOGGER.warn("TACZ is loaded but its gun hurt event was not found; "
                    + "gun hits will resolve as ordinary projectiles", e);
        }
    }

    private static <T extends Event> void addListener(IEventBus bus, Class<T> eventClass) {
        // HIGHEST puts this handler before other listeners, and false means canceled gun events
        // are ignored. The side is read reflectively, so only server-side hits reach TaczCompat.
        bus.addListener(EventPriority.HIGHEST, false, eventClass, event -> {
            if (TaczCompat.invoke(event, "getLogicalSide") == LogicalSide.SERVER) {
                TaczCompat.onGunHurt(event);
            }
        });
    }
}
