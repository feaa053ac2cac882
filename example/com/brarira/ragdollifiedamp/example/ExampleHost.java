// Example host: plays the game, the loader, the ragdoll runtime and the mixin runtime for one loader
// named on the command line (fabric, neoforge or forge), and prints what each step returned.
package com.brarira.ragdollifiedamp.example;

import com.brarira.ragdollified.PhysicsHooks;
import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.api.RagdollAmputationApi;
import com.brarira.ragdollified.api.RagdollImpulse;
import com.brarira.ragdollified.api.RagdollifiedServerApi;
import com.brarira.ragdollified.client.ClientRenderStateHooks;
import com.brarira.ragdollified.fabric.RagdollifiedFabricEvents;
import com.brarira.ragdollified.network.LimbSpawnPacket;
import com.brarira.ragdollified.platform.Platform;
import com.brarira.ragdollified.server.ServerRagdollSyncManager;
import com.brarira.ragdollifiedamp.AmputationState;
import com.brarira.ragdollifiedamp.Decapitation;
import com.brarira.ragdollifiedamp.RagdollifiedAmputation;
import com.brarira.ragdollifiedamp.client.ClientAmputationState;
import com.brarira.ragdollifiedamp.fabric.RagdollifiedAmputationFabric;
import com.brarira.ragdollifiedamp.fabric.RagdollifiedAmputationFabricClient;
import com.brarira.ragdollifiedamp.forge.RagdollifiedAmputationForge;
import com.brarira.ragdollifiedamp.mixin.ModelFeatureRendererMixin;
import com.brarira.ragdollifiedamp.neoforge.RagdollifiedAmputationNeoForge;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Each game step in play goes through a method that switches on the loader string. Fabric steps
 * call the callback invokers, NeoForge steps post to NeoForge.EVENT_BUS, and any other value (main
 * lets only forge through) posts to MinecraftForge.EVENT_BUS. One ServerLevel, one MinecraftServer
 * and one Minecraft client are shared by every step, so entities, tracking and game time carry
 * over from call to call.
 */
public final class ExampleHost {
    /**
     * This is only the file name. main deletes it from the platform config directory so start has
     * to write it anew, raise parses and rewrites it, and play prints whether it exists after
     * start.
     */
    private static final String CONFIG = RagdollifiedAmputation.MODID + "-common.toml";

    /** The keys README names, raised so that most hits sever. */
    static final Map<String, Object> RAISED = new LinkedHashMap<>();

    static {
        // Insertion order is kept, so writeConfig sets the keys in this order. Each key's dots
        // become TOML table levels, so this one lands as logAmputations under general.
        RAISED.put("general.logAmputations", true);
        RAISED.put("alive.baseChanceUnarmored", 1.0);
        RAISED.put("alive.damageReference", 1.0);
        RAISED.put("alive.decapitationMaxHealthFraction", 1.0);
        RAISED.put("onDeath.baseChanceUnarmored", 1.0);
        RAISED.put("onDeath.damageReference", 1.0);
        RAISED.put("dead.baseChanceUnarmored", 1.0);
        // This 3 is the loose-limb cap that play reads back through getMaxLimbs after raise, and
        // the one its later limb printout refers to.
        RAISED.put("rendering.maxLooseLimbs", 3);
    }

    /**
     * main checks that this is fabric, neoforge or forge; every switch sends forge through its
     * default branch.
     */
    private final String loader;
    /**
     * mob and play add entities here, and tick reads its entities and advances its game time,
     * which impulse prints.
     */
    final ServerLevel level = new ServerLevel();
    private final MinecraftServer server = new MinecraftServer();
    /**
     * Its level is set in the constructor because unload and the NeoForge and Forge branches of
     * levelChange pass client.level into events.
     */
    final Minecraft client = new Minecraft();

    ExampleHost(String loader) {
        this.loader = loader;
        client.level = new ClientLevel();
    }

    public static void main(String[] args) throws Exception {
        // Without an argument the Fabric path runs.
        String loader = args.length > 0 ? args[0] : "fabric";
        if (!List.of("fabric", "neoforge", "forge").contains(loader)) {
            throw new IllegalArgumentException("Loader must be fabric, neoforge or forge, not " + loader);
        }
        // Removing any earlier file makes the check after start show whether start itself wrote
        // one.
        Files.deleteIfExists(Platform.get().configDir().resolve(CONFIG));
        new ExampleHost(loader).play();
    }

    private void play() throws Exception {
        // start registers the mod's handlers, so it must come before every event, the config check
        // and raise.
        start();
        System.out.println("config written: " + Files.exists(Platform.get().configDir().resolve(CONFIG))
                + ", loose-limb cap " + RagdollAmputationApi.getMaxLimbs());
        // raise writes the file and then ticks 40 times, so the cap printed next is the value read
        // after those ticks.
        raise(RAISED);
        System.out.println("config raised and re-read on the poll tick: loose-limb cap " + RagdollAmputationApi.getMaxLimbs());

        ServerPlayer player = new ServerPlayer(level);
        // The player goes into the level like the mobs, so getAllEntities in tick lists it too.
        level.addFreshEntity(player);
        // mob places each one at z 2.5 facing −z; the x offsets 0, 3 and −3 keep the three apart.
        LivingEntity zombie = mob(EntityType.ZOMBIE, 0.0);
        LivingEntity pillager = mob(EntityType.PILLAGER, 3.0);
        LivingEntity witch = mob(EntityType.WITCH, -3.0);
        Item sword = new Item(ItemTags.SWORDS);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(sword));
        for (LivingEntity mob : List.of(zombie, pillager, witch)) {
            track(player, mob);
        }

        // Zombie: left arm off while alive, then the head, after which it dies on a later tick.
        strike(player, zombie, 0.25, 1.2, 7.0F);
        // gunHit only posts to the NeoForge or Forge bus, so on Fabric the second blow is a sword
        // hit at height 1.7 on the mob's front face instead.
        if (loader.equals("fabric")) {
            strike(player, zombie, 0.0, 1.7, 7.0F);
        } else {
            gunHit(player, zombie);
        }
        report(loader.equals("fabric") ? "zombie after two sword hits" : "zombie after a sword hit and a gun headshot", zombie);
        System.out.println("zombie dying headless: " + Decapitation.isDying(zombie));

        // Pillager: a bare fist on the arm is too weak and blunt to sever; two sword hits to the
        // body, then a killing blow to the right leg while its ragdoll is still being built.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        strike(player, pillager, 0.25, 1.2, 1.0F);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(sword));
        strike(player, pillager, 0.0, 1.1, 7.0F);
        strike(player, pillager, 0.0, 1.1, 7.0F);
        report("pillager after fist and two body hits", pillager);
        // With the pillager's id pending, the death sever from the killing strike is queued
        // instead of spawning a limb. Because the id is also in RETAINED, the pillager keeps a
        // corpse, and the later flush spawns that limb instead of dropping it.
        PhysicsHooks.PENDING_DEATHS.add(pillager.getId());
        ServerRagdollSyncManager.RETAINED.add(pillager.getId());
        // A left of −0.15 means 0.15 to the mob's right, and height 0.5 is leg level, so this blow
        // lands on the right leg.
        strike(player, pillager, -0.15, 0.5, 7.0F);
        report("pillager killed (sever queued)", pillager);
        System.out.println("limbs before the death stops pending: " + limbs());
        // Clearing the pending mark and ticking once lets the server tick flush the queued sever,
        // so the second limb printout can differ from the first.
        PhysicsHooks.PENDING_DEATHS.remove(pillager.getId());
        tick(1);
        System.out.println("limbs after the flush: " + limbs());

        // Witch: its model can't show a stump, so nothing comes off.
        strike(player, witch, 0.25, 1.2, 7.0F);
        report("witch after a sword hit", witch);

        // The pillager's corpse: the ragdoll mod reports impulses on it.
        impulse(player, pillager, RagdollPart.LEFT_ARM);
        impulse(player, pillager, RagdollPart.LEFT_ARM);
        impulse(player, pillager, RagdollPart.RIGHT_ARM);
        tick(10);
        impulse(player, pillager, RagdollPart.RIGHT_ARM);
        // Asked of the living zombie, the server API returns the bit mask of its severed parts,
        // and fromMask turns that mask into parts for printing.
        System.out.println("ragdoll asks which parts the zombie lacks: "
                + RagdollPart.fromMask(RagdollifiedServerApi.severedPartMask(zombie)));

        // A few seconds of ticks: the headless zombie dies after its delay.
        tick(60);
        System.out.println("zombie alive after the delay: " + zombie.isAlive() + ", dying: " + Decapitation.isDying(zombie));
        System.out.println("loose limbs on the client (cap 3, oldest dropped): " + limbs());

        for (LivingEntity mob : List.of(zombie, pillager, witch)) {
            System.out.println("render " + mob + ": " + render(mob));
        }

        // The unload is posted with the client level only. The print compares the unloaded
        // zombie's client mask with that of the still-loaded pillager.
        unload(zombie);
        System.out.println("client masks after the zombie unloads: zombie "
                + RagdollPart.fromMask(ClientAmputationState.severedMask(zombie)) + ", pillager "
                + RagdollPart.fromMask(ClientAmputationState.severedMask(pillager)));
        // Re-tracking posts the start-tracking event again, and the print that follows shows the
        // zombie's client mask after it.
        track(player, zombie);
        System.out.println("the player starts tracking the zombie again and gets its mask: "
                + RagdollPart.fromMask(ClientAmputationState.severedMask(zombie)));
        // The printed boolean is true when the corpse's client mask equals what the ragdoll API
        // reports for the same id.
        levelChange();
        System.out.println("client's own masks cleared by level change and disconnect (corpse masks are the ragdoll mod's): "
                + (ClientAmputationState.severedMask(pillager) == RagdollAmputationApi.getStandInSeveredMask(pillager.getId())));
        // The server is stopped first, so the impulse below lands after the stopped event has been
        // handled.
        stop();
        impulse(player, pillager, RagdollPart.LEFT_ARM);
        System.out.println("after the server stopped, the corpse's record is gone: its left arm came off again, limbs "
                + limbs());
    }

    /** Writes {@code values} into the mod's config file, then ticks until the mod's next poll. */
    void raise(Map<String, Object> values) {
        // The file must already exist, because writeConfig parses with THROW_ERROR; raise only
        // works once start has written the file.
        writeConfig(Platform.get().configDir().resolve(CONFIG), values);
        // 40 ticks give the mod's poll time to see the new file.
        tick(40);
    }

    /** Sets dotted keys such as {@code alive.damageReference} in a TOML file, as a user edits it. */
    public static void writeConfig(Path file, Map<String, Object> values) {
        // Parsing the file first keeps every key that is not in values, so only the given keys
        // change.
        CommentedConfig config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
        // split takes a regex, hence the escaped dot. For example, alive.damageReference becomes
        // the path [alive, damageReference].
        values.forEach((key, value) -> config.set(List.of(key.split("\\.")), value));
        // REPLACE overwrites the whole file with the merged config.
        new TomlWriter().write(config, file, WritingMode.REPLACE);
    }

    LivingEntity mob(EntityType<?> type, double x) {
        LivingEntity mob = new LivingEntity(type, level);
        // Body yaw 180 turns the mob to face −z. aim takes that side as the front, offset from the
        // centre by half the bounding-box width.
        mob.setPos(x, 0.0, 2.5);
        mob.yBodyRot = 180.0F;
        level.addFreshEntity(mob);
        return mob;
    }

    private static void report(String what, LivingEntity mob) {
        // The server's severed set is printed next to the client's mask, so the two sides can be
        // compared after each step.
        System.out.println(what + ": severed " + AmputationState.severedParts(mob) + ", health " + mob.getHealth()
                + ", client mask " + RagdollPart.fromMask(ClientAmputationState.severedMask(mob)));
    }

    static List<Integer> limbs() {
        // Limb ids come in the order that looseLimbs returns them, so a dropped oldest limb shows
        // as a missing first id.
        return RagdollAmputationApi.looseLimbs().stream().map(LimbSpawnPacket::limbId).toList();
    }

    /** Aims the player at a point on the mob's front face, {@code left} blocks to its left, and hits. */
    void strike(ServerPlayer player, LivingEntity mob, double left, double height, float blow) {
        // The player is both the direct and the causing entity of the attack, and the view angles
        // set by aim go with it.
        aim(player, mob, left, height);
        hurt(mob, new DamageSource(DamageTypes.PLAYER_ATTACK, player, player), blow);
    }

    public static void aim(ServerPlayer player, LivingEntity mob, double left, double height) {
        // A mob facing −z has its left at −x, hence the −left. Subtracting half the width moves
        // the point from the centre onto the front face. For a mob of width 0.6 at (0, 0, 2.5),
        // left 0.25 and height 1.2 give (−0.25, 1.2, 2.2).
        Vec3 target = mob.position().add(-left, height, -mob.getBbWidth() / 2.0);
        Vec3 look = target.subtract(player.getEyePosition()).normalize();
        // Yaw follows the game's rule that forward is (−sin yaw, …, cos yaw). Looking straight
        // along +z gives 0; along −x, atan2(1, 0) gives 90.
        player.setYRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
        // Pitch is positive when looking down: a look.y of −0.5 gives asin(0.5), which is 30
        // degrees.
        player.setXRot((float) Math.toDegrees(Math.asin(-look.y)));
    }

    /** The game's hurt: the loader's damage events, the health drop, then the death event at zero. */
    void hurt(LivingEntity victim, DamageSource source, float damage) {
        // The damage events go out before hurtServer, so handlers see the victim's health from
        // before this hit. With health 5 and a blow of 7, they can tell the hit is lethal.
        switch (loader) {
            // Fabric's event takes the damage twice; here both are the same raw amount.
            case "fabric" -> RagdollifiedFabricEvents.LIVING_DAMAGE.invoker().onLivingDamage(victim, source, damage, damage);
            case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre(
                    victim, new DamageContainer(source, damage)));
            default -> {
                // Forge gets the hurt event first, then the damage event.
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingHurtEvent(victim, source, damage));
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDamageEvent(victim, source, damage));
            }
        }
        victim.hurtServer(level, source, damage);
        // The death event fires after the health drop, and only when this hit left the victim
        // dead.
        if (!victim.isAlive()) {
            switch (loader) {
                case "fabric" -> RagdollifiedFabricEvents.LIVING_DEATH.invoker().onLivingDeath(victim, source);
                case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(victim, source));
                default -> MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(victim, source));
            }
        }
    }

    /** A bullet flying at the mob's body; the gun mod reports it as a headshot before it hurts. */
    void gunHit(ServerPlayer player, LivingEntity mob) {
        Projectile bullet = new Projectile(EntityType.ARROW, level);
        // The bullet starts one block in front of the mob at y 1.1 and moves 3 blocks per tick
        // along +z, straight into the mob's front.
        bullet.setPos(mob.position().x, 1.1, mob.position().z - 1.0);
        bullet.setDeltaMovement(new Vec3(0.0, 0.0, 3.0));
        // The event takes the side as an Enum, so each loader's own LogicalSide.SERVER is passed.
        Enum<?> server = loader.equals("neoforge") ? net.neoforged.fml.LogicalSide.SERVER : net.minecraftforge.fml.LogicalSide.SERVER;
        // true flags the hit as a headshot, and 8 is the damage, the same amount hurt applies
        // below.
        EntityHurtByGunEvent.Pre event = new EntityHurtByGunEvent.Pre(bullet, mob, true, 8.0F, server);
        if (loader.equals("neoforge")) {
            NeoForge.EVENT_BUS.post(event);
        } else {
            MinecraftForge.EVENT_BUS.post(event);
        }
        // The gun event is posted before hurt, so the headshot flag is already out before the
        // damage events of the same hit.
        hurt(mob, new DamageSource(DamageTypes.ARROW, bullet, player), 8.0F);
    }

    void impulse(ServerPlayer player, LivingEntity corpse, RagdollPart part) {
        // The impulse hits the given part 1.2 above the corpse's feet and pushes along +z, with
        // both the vector length and the strength at 24.
        RagdollifiedServerApi.fireImpulse(player, new RagdollImpulse(corpse.getId(), part,
                corpse.position().add(0.0, 1.2, 0.0), new Vec3(0.0, 0.0, 24.0), 24.0));
        System.out.println("impulse on the corpse's " + part + " at tick " + level.getGameTime()
                + ": corpse mask on the client " + RagdollPart.fromMask(ClientAmputationState.severedMask(corpse)));
    }

    void start() {
        switch (loader) {
            case "fabric" -> {
                // Common initialisation runs before the client one, and CLIENT_STARTED comes last
                // with the shared client.
                new RagdollifiedAmputationFabric().onInitialize();
                new RagdollifiedAmputationFabricClient().onInitializeClient();
                ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
            }
            case "neoforge" -> {
                // tacz is marked as loaded before the mod is constructed, so it is already listed
                // when the mod's constructor runs.
                net.neoforged.fml.ModList.get().loaded.add("tacz");
                IEventBus modBus = BusBuilder.builder().build();
                // The mod is built on this fresh mod bus, so the client setup event is posted to
                // that same bus afterwards.
                new RagdollifiedAmputationNeoForge(modBus, net.neoforged.api.distmarker.Dist.CLIENT);
                modBus.post(new net.neoforged.fml.event.lifecycle.FMLClientSetupEvent());
            }
            default -> {
                net.minecraftforge.fml.ModList.get().loaded.add("tacz");
                // The dist is set to CLIENT before construction, because the constructor runs
                // straight after this line.
                FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.CLIENT;
                new RagdollifiedAmputationForge();
                FMLJavaModLoadingContext.get().getModEventBus().post(new net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent());
            }
        }
    }

    /** The player starts tracking an entity: the level records it and the loader tells the mods. */
    void track(ServerPlayer player, Entity target) {
        // The tracker set is filled before the event is posted, so anything reading the level's
        // trackers during the event already finds the player.
        level.trackingPlayers(target).add(player);
        switch (loader) {
            case "fabric" -> EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(target, player);
            case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking(player, target));
            default -> MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.StartTracking(player, target));
        }
    }

    /**
     * Draws the mob's model once, with ModelFeatureRendererMixin's injectors woven in as the mixin
     * runtime would: one right after setupAnim, one at the return of prepareModel.
     */
    static String render(LivingEntity mob) throws ReflectiveOperationException {
        // An anonymous subclass gives an instance to invoke the injectors on.
        ModelFeatureRendererMixin mixin = new ModelFeatureRendererMixin() {};
        // Both injectors are found by name and parameter types and then made accessible before
        // they are invoked.
        Method hide = ModelFeatureRendererMixin.class.getDeclaredMethod("ragdollifiedamp$hideSeveredParts",
                ModelFeatureRenderer.Submit.class, CallbackInfo.class);
        Method restore = ModelFeatureRendererMixin.class.getDeclaredMethod("ragdollifiedamp$restoreSeveredParts",
                ModelFeatureRenderer.Submit.class, CallbackInfo.class);
        hide.setAccessible(true);
        restore.setAccessible(true);
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        // Six childless parts under these names form the model root. LinkedHashMap keeps this
        // order in the hidden list.
        for (String name : List.of("head", "body", "left_arm", "right_arm", "left_leg", "right_leg")) {
            parts.put(name, new ModelPart(Map.of()));
        }
        LivingEntityRenderState state = new LivingEntityRenderState();
        // Ties the render state to the mob before drawing.
        ClientRenderStateHooks.bind(state, mob);
        // The same CallbackInfo goes to both injectors, as it would within one call of
        // prepareModel.
        CallbackInfo ci = new CallbackInfo("prepareModel", false);
        // A one-slot array is used because the model override needs the Submit, and the Submit can
        // only be built after the model.
        ModelFeatureRenderer.Submit<?>[] submit = new ModelFeatureRenderer.Submit<?>[1];
        Model<LivingEntityRenderState> model = new Model<>(new ModelPart(parts)) {
            @Override
            public void setupAnim(LivingEntityRenderState s) {
                super.setupAnim(s);
                // hide runs right after the real setupAnim, so any part it hides is skipped by the
                // draw.
                invoke(hide, mixin, submit[0], ci);
            }
        };
        submit[0] = new ModelFeatureRenderer.Submit<>(state, model);
        ModelFeatureRenderer renderer = new ModelFeatureRenderer();
        renderer.prepareModel(submit[0]);
        // restore runs only once prepareModel has returned.
        invoke(restore, mixin, submit[0], ci);
        // A part counts as hidden if the renderer never recorded drawing it.
        List<String> hidden = parts.keySet().stream().filter(name -> !renderer.drawn.contains(name)).toList();
        return "hidden while drawing " + hidden + ", all shown again after: "
                + parts.values().stream().allMatch(part -> part.visible);
    }

    /**
     * Wraps the checked reflection exceptions in IllegalStateException, so the setupAnim override,
     * which cannot throw them, can still call it.
     */
    private static void invoke(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void unload(Entity entity) {
        switch (loader) {
            case "fabric" -> ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, client.level);
            case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent(entity, client.level));
            default -> MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityLeaveLevelEvent(entity, client.level));
        }
    }

    /** The client changes level, then disconnects. */
    void levelChange() {
        switch (loader) {
            case "fabric" -> {
                // Fabric gets a change to a fresh ClientLevel and then a disconnect. The other
                // loaders get the current level's unload and then a logging-out event.
                ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.invoker().afterLevelChange(client, new ClientLevel());
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
            }
            case "neoforge" -> {
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Unload(client.level));
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
            }
            default -> {
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(client.level));
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
            }
        }
    }

    void stop() {
        switch (loader) {
            case "fabric" -> ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
            case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppedEvent());
            default -> MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent());
        }
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Game time advances first in every tick, so the events of this tick see the new time.
            level.tickTime();
            // Living entities are collected before any event, so the entity ticks cover exactly
            // the mobs alive when this tick began.
            List<LivingEntity> living = new ArrayList<>();
            level.getAllEntities().forEach(e -> {
                if (e instanceof LivingEntity l && l.isAlive()) living.add(l);
            });
            switch (loader) {
                case "fabric" -> {
                    // Fabric gets the world, server and client end-of-tick callbacks, in that
                    // order.
                    ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
                case "neoforge" -> {
                    // NeoForge gets each living entity's post-tick before the server and client
                    // ticks.
                    living.forEach(l -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(l)));
                    NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.ServerTickEvent.Post());
                    NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Post());
                }
                default -> {
                    // Forge posts the server and client events for each phase in enum order, then
                    // one living tick per collected entity.
                    for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(phase));
                        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
                    }
                    living.forEach(l -> MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(l)));
                }
            }
        }
    }
}
