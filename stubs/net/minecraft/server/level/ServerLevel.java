// Stand-in for the game's ServerLevel: the server side of a level, with the players tracking each entity.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Map<Integer, Set<ServerPlayer>> trackers = new HashMap<>();

    public ServerLevel() {
        super(false);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** The players who see {@code entity}; the host adds a player when it starts tracking. */
    public Set<ServerPlayer> trackingPlayers(Entity entity) {
        return trackers.computeIfAbsent(entity.getId(), id -> new LinkedHashSet<>());
    }
}
