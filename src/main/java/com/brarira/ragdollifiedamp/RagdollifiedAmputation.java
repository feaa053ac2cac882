/*
 * Entry point of the amputation add-on. init loads the config and registers the severed-part
 * provider, the impulse listener and the network. The tick hooks reload the config every 40 ticks,
 * and the server tick also flushes queued death severs on every tick. onServerStopped empties the
 * static stores so nothing carries into the next server.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.api.RagdollAmputationApi;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.platform.Platform;
import com.brarira.ragdollifiedamp.compat.TaczCompat;
import com.brarira.ragdollifiedamp.config.AmputationConfig;
import com.brarira.ragdollifiedamp.network.AmpNetwork;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RagdollifiedAmputation {

    public static final String MODID = "ragdollifiedamp";
    public static final Logger LOGGER = LoggerFactory.getLogger("Ragdollified Amputation");

    private static final int CONFIG_POLL_TICKS = 40;

    private static final SeveredPartTracker SEVERED_PARTS = new SeveredPartTracker();
    private static final CorpseAmputationListener CORPSES = new CorpseAmputationListener();

    private static int serverTicks;
    private static int clientTicks;

    private RagdollifiedAmputation() {}

    public static void init() {
        // The config is loaded first because the registered provider and later calls read
        // AmputationConfig values.
        AmputationConfig.SPEC.load(MODID, Platform.get().configDir(), MODID + "-common.toml", false);
        RagdollifiedServerApi.addSeveredPartProvider(SEVERED_PARTS);
        RagdollifiedServerApi.addImpulseListener(CORPSES);
        AmpNetwork.register();
        LOGGER.info("Ragdollified Amputation loaded");
    }

    public static void clientSetup() {
        RagdollAmputationApi.setMaxLimbs(AmputationConfig.MAX_LOOSE_LIMBS.get());
    }

    public static void onServerTick() {
        // Death severs are flushed on every tick, independently of the 40-tick config poll.
        AmputationHandler.flushDeathSevers();
        if (++serverTicks % CONFIG_POLL_TICKS == 0) {
            AmputationConfig.SPEC.reloadIfChanged();
        }
    }

    public static void onClientTick() {
        if (++clientTicks % CONFIG_POLL_TICKS != 0) return;
        AmputationConfig.SPEC.reloadIfChanged();
        // Runs every 40 ticks whether or not the config changed, so a reloaded MAX_LOOSE_LIMBS
        // reaches the client API.
        clientSetup();
    }

    public static void onServerStopped() {
        CORPSES.clear();
        AmputationHandler.clearDeathSevers();
        // LastHit records are keyed by entity ids, which a new world can reuse, so leftover
        // records would match unrelated entities.
        LastHit.clear();
        TaczCompat.clear();
        ArmorCover.clear();
    }
}
