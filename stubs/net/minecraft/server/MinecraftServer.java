// Stand-in for the game's MinecraftServer: the server the loader events hand to listeners.
package net.minecraft.server;

public class MinecraftServer {}
