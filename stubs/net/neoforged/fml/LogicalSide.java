// Stand-in for NeoForge's LogicalSide: the logical side an event fires on.
package net.neoforged.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
