// Stand-in for the game's Minecraft client: the client the loader events hand to listeners.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
    public ClientLevel level;
}
