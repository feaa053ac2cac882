// Stand-in for the game's DamageSources: makes the damage sources the mod asks for.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource genericKill() {
        return new DamageSource(DamageTypes.GENERIC_KILL, null, null);
    }
}
