// Stand-in for NeoForge's DamageContainer: a hit's source, its damage after reductions, and what
// each reduction took off, as the host sets them.
package net.neoforged.neoforge.common.damagesource;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    public enum Reduction {
        ARMOR, ENCHANTMENTS, MOB_EFFECTS, ABSORPTION
    }

    private final DamageSource source;
    private float newDamage;
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getNewDamage() {
        return newDamage;
    }

    public void setNewDamage(float damage) {
        newDamage = damage;
    }

    public float getReduction(Reduction type) {
        return reductions.getOrDefault(type, 0.0F);
    }

    public void setReduction(Reduction type, float amount) {
        reductions.put(type, amount);
    }
}
