/*
 * Checks the gun mod hook, which reads its event's getters by name. An event without some of those
 * getters still records a partial hit, or none when it has no bullet or the hurt entity is not
 * living. A recorded hit can be taken once, and only while it is fresh.
 */
package com.brarira.ragdollifiedamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarira.ragdollifiedamp.compat.TaczCompat;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TaczCompatTest {
    // Events that have only some of the gun mod's getters, read by name.
    public record Shot(Entity getBullet, Entity getHurtEntity) {}

    public record Hurt(Entity getHurtEntity) {}

    /**
     * Instance fields, so each test gets a new zombie and bullet.
     */
    final LivingEntity zombie = TestWorld.mob(EntityType.ZOMBIE);
    final Projectile bullet = new Projectile(EntityType.ARROW, TestWorld.LEVEL);

    {
        // Gives the bullet a motion along +z.
        bullet.setDeltaMovement(new Vec3(0, 0, 2));
    }

    @Test
    void missingMethodsReadAsNothing() {
        // An event with no bullet getter records nothing.
        TaczCompat.onGunHurt(new Hurt(zombie));
        assertNull(TaczCompat.consume(zombie.getId()));
        // The hurt entity is the bullet itself, not a living mob, so nothing is recorded.
        TaczCompat.onGunHurt(new Shot(bullet, bullet));
        assertNull(TaczCompat.consume(bullet.getId()));
        // With the headshot and damage getters missing, the hit is still recorded, with false and
        // 0.
        TaczCompat.onGunHurt(new Shot(bullet, zombie));
        TaczCompat.GunHit gunHit = TaczCompat.consume(zombie.getId());
        assertFalse(gunHit.headshot());
        assertEquals(0, gunHit.damage());
        TaczCompat.onGunHurt(new EntityHurtByGunEvent.Pre(bullet, zombie, true, 8, null));
        gunHit = TaczCompat.consume(zombie.getId());
        assertTrue(gunHit.headshot());
        assertEquals(8, gunHit.damage());
        // The full event's hit was taken by the consume above, so none is left.
        assertNull(TaczCompat.consume(zombie.getId()));
    }

    @Test
    void staleHitDropped() throws Exception {
        TaczCompat.onGunHurt(new EntityHurtByGunEvent.Pre(bullet, zombie, true, 8, null));
        // Longer than a hit is kept, so it is gone when taken.
        Thread.sleep(300);
        assertNull(TaczCompat.consume(zombie.getId()));
    }
}
