/*
 * Connects the mod's shared handlers to Forge's event bus, all wired up once in the constructor. A
 * lowest-priority hurt listener records the entity id and pre-armour amount. The two damage
 * listeners then pass that remembered blow alongside the final damage, so a hurt has to come
 * before the damage for the same entity. Death, entity ticks, server-player tracking, end-of-tick
 * and server stop are forwarded to the common classes. TACZ gun hits are listened for by
 * reflection only when that mod is loaded, and client-only wiring is handed off on the client
 * distribution.
 */
package com.brarira.ragdollifiedamp.forge;

import com.brarira.ragdollifiedamp.AmputationHandler;
import com.brarira.ragdollifiedamp.AmputationTrackingHandler;
import com.brarira.ragdollifiedamp.Decapitation;
import com.brarira.ragdollifiedamp.LastHit;
import com.brarira.ragdollifiedamp.RagdollifiedAmputation;
import com.brarira.ragdollifiedamp.compat.TaczCompat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("ragdollifiedamp")
public final class RagdollifiedAmputationForge {

    private static final String TACZ_GUN_HURT = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Pre";

    // The last hurt's entity and amount: the blow before armour, which the damage event that
    // follows it no longer carries.
    private static int hurtId = -1;
    private static float hurtBlow;

    public RagdollifiedAmputationForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        RagdollifiedAmputation.init();

        IEventBus bus = MinecraftForge.EVENT_BUS;

        // Lowest priority so the remembered blow reflects changes made by other listeners;
        // canceled hurts are never remembered.
        bus.addListener(EventPriority.LOWEST, (LivingHurtEvent e) -> {
            if (!e.isCanceled()) {
                hurtId = e.getEntity().getId();
                hurtBlow = e.getAmount();
            }
        });

        // LOW runs before the LOWEST listener below, so AmputationHandler sees each damage event
        // before LastHit, and both see the amount after higher-priority listeners have changed it.
        bus.addListener(EventPriority.LOW, (LivingDamageEvent e) -> {
            if (!e.isCanceled())
                AmputationHandler.onLivingDamage(e.getEntity(), e.getSource(), blow(e), e.getAmount());
        });

        bus.addListener(EventPriority.LOWEST, (LivingDamageEvent e) -> {
            if (!e.isCanceled()) LastHit.onLivingDamage(e.getEntity(), e.getSource(), blow(e), e.getAmount());
        });

        // Lowest priority means a death canceled by any other listener never reaches the handler.
        bus.addListener(EventPriority.LOWEST, (LivingDeathEvent e) -> {
            if (!e.isCanceled()) AmputationHandler.onLivingDeath(e.getEntity(), e.getSource());
        });

        bus.addListener((LivingEvent.LivingTickEvent e) ->
                Decapitation.onEntityTick(e.getEntity()));

        // Only server players are forwarded, so tracking by any other player entity is ignored.
        bus.addListener((PlayerEvent.StartTracking e) -> {
            if (e.getEntity() instanceof ServerPlayer sp)
                AmputationTrackingHandler.onStartTracking(sp, e.getTarget());
        });

        // ServerTickEvent fires in both START and END phases, so filtering on END calls the
        // handler once per tick, after the tick's work.
        bus.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) RagdollifiedAmputation.onServerTick();
        });

        bus.addListener((ServerStoppedEvent e) -> RagdollifiedAmputation.onServerStopped());

        // The reflective TACZ listener is only attempted when the tacz mod is present.
        if (ModList.get().isLoaded("tacz"))
            listenForTacz(bus);

        if (FMLEnvironment.dist == Dist.CLIENT)
            RagdollifiedAmputationForgeClient.init(modBus, bus);
    }

    // The blow remembered from this entity's hurt, else the damage itself.
    private static float blow(LivingDamageEvent e) {
        // Example: a hurt of 10 on entity 7 reduced by armour to 6 gives blow 10 and amount 6,
        // while a damage event on entity 8 uses its own amount for both. Matching is by id alone,
        // and the fields are not cleared afterwards.
        return e.getEntity().getId() == hurtId ? hurtBlow : e.getAmount();
    }

    // The TACZ event class is looked up by name since TACZ is optional
    private static void listenForTacz(IEventBus bus) {
        try {
            Class<? extends Event> taczEventClass = Class.forName(TACZ_GUN_HURT).asSubclass(Event.class);
            addListener(bus, taczEventClass);
            // Marked available only after registration succeeds; if the class is missing, this is
            // skipped and TACZ support stays off.
            TaczCompat.setAvailable();
        } catch (ClassNotFoundException e) {
            RagdollifiedAmputation.LOGGER.warn(
                    "TACZ is loaded but its gun hurt event was not found; gun hits will resolve as ordinary projectiles", e);
        }
    }

    /**
     * Captures the wildcard class as T so it fits the typed addListener signature; HIGHEST
     * priority, and canceled events are not received.
     */
    private static <T extends Event> void addListener(IEventBus bus, Class<T> eventClass) {
        bus.addListener(EventPriority.HIGHEST, false, eventClass, e -> {
            // getLogicalSide is called by name, and only server-side gun hurts are handled.
            if (TaczCompat.invoke(e, "getLogicalSide") == LogicalSide.SERVER)
                TaczCompat.onGunHurt(e);
        });
    }
}
