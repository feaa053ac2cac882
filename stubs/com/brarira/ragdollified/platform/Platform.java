// Stand-in for the ragdoll mod's Platform: the loader services it wraps, that is the config folder, an
// entity's persistent tag and payload delivery. One process plays server and client, as in single
// player: a payload sent to a player is encoded with its codec, decoded, and handed to its handler.
package com.brarira.ragdollified.platform;

import com.brarira.ragdollified.network.ModNetwork;
import com.brarira.ragdollified.network.PacketContext;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class Platform {
    private static final Platform INSTANCE = new Platform();

    private final Map<CustomPacketPayload.Type<?>, ModNetwork.Payload> payloads = new ConcurrentHashMap<>();

    /** The game's config folder; the host points it where the game runs. */
    public Path configDir = Path.of("config");

    private Platform() {}

    public static Platform get() {
        return INSTANCE;
    }

    public Path configDir() {
        return configDir;
    }

    public CompoundTag persistentData(Entity entity) {
        return entity.getPersistentData();
    }

    public void registerPayloads(String protocolVersion, List<ModNetwork.Payload> registrations) {
        for (ModNetwork.Payload payload : registrations) {
            payloads.put(payload.type(), payload);
        }
    }

    public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return payloads.containsKey(type);
    }

    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ModNetwork.Payload registration = payloads.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        registration.deliver(payload, new FriendlyByteBuf(Unpooled.buffer()), new PacketContext(player));
    }

    public void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.trackingPlayers(entity)) {
                sendToPlayer(player, payload);
            }
        }
        if (entity instanceof ServerPlayer self) {
            sendToPlayer(self, payload);
        }
    }
}
