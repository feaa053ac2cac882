// Stand-in for the game's MinecraftServer: the server the loader events hand to listeners.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final ServerLevel level;

    public MinecraftServer(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel overworld() {
        return level;
    }
}
