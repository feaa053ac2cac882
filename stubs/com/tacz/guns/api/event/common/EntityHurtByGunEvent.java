// Stand-in for the gun mod TACZ's EntityHurtByGunEvent: Pre fires when a bullet is about to hurt an
// entity. The real mod ships one build per loader, whose getLogicalSide returns that loader's
// LogicalSide; this one class serves both loaders (it is a Forge Event, hence also a NeoForge
// Event) and carries whichever LogicalSide constant, NeoForge's or Forge's, the host gives it.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityHurtByGunEvent extends Event {
    private final Entity bullet;
    private final Entity hurtEntity;
    private final boolean headShot;
    private final float amount;
    private final Enum<?> logicalSide;

    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, boolean headShot, float amount,
            Enum<?> logicalSide) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.headShot = headShot;
        this.amount = amount;
        this.logicalSide = logicalSide;
    }

    public Entity getBullet() {
        return bullet;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public boolean isHeadShot() {
        return headShot;
    }

    public float getAmount() {
        return amount;
    }

    public Enum<?> getLogicalSide() {
        return logicalSide;
    }

    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, boolean headShot, float amount, Enum<?> logicalSide) {
            super(bullet, hurtEntity, headShot, amount, logicalSide);
        }
    }
}
