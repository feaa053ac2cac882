// Stand-in for the game's DamageTypes: the keys of the damage types the mod and the example name.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire");
    public static final ResourceKey<DamageType> MAGIC = register("magic");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    public static final ResourceKey<DamageType> ARROW = register("arrow");

    private DamageTypes() {}

    private static ResourceKey<DamageType> register(String name) {
        // Keys by id alone, where the game's keys also name the damage type registry.
        return ResourceKey.create(Identifier.withDefaultNamespace(name));
    }
}
