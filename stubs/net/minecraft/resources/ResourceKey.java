// Stand-in for the game's ResourceKey: names one entry of a registry, here by its id alone.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    public static <T> ResourceKey<T> create(Identifier location) {
        return new ResourceKey<>(location);
    }
}
