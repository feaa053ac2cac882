/*
 * Turns worn armour into a 0–1 cover fraction per body region. The helmet covers the head,
 * leggings plus boots cover the legs, and the chestplate covers every other part, each divided by
 * a configured full-armour value. Live entities are read directly. rememberBody snapshots the
 * three fractions at death into a shared concurrent map keyed by entity id, and ofRagdoll falls
 * back to that snapshot. The map is pruned of entries older than two minutes, but only once it
 * holds 64 or more.
 */
package com.brarira.ragdollifiedamp;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.config.AmputationConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public final class ArmorCover {
    private ArmorCover() {}

    /**
     * The fractions are frozen at death, and the timestamp is used only for pruning.
     */
    private record Remembered(double head, double arms, double legs, long rememberedAtMs) {
        double of(RagdollPart part) {
            return switch (part) {
                case HEAD -> head;
                case LEFT_LEG, RIGHT_LEG -> legs;
                default -> arms;
            };
        }
    }

    private static final Map<Integer, Remembered> BODIES = new ConcurrentHashMap<>();
    /**
     * 2 × 60 × 1000 = 120000 ms.
     */
    private static final long TTL_MS = 2 * 60 * 1000L;

    /** Live armour, never cached. */
    public static double of(LivingEntity entity, RagdollPart part) {
        if (entity == null || part == null) {
            return 0.0;
        }
        return switch (part) {
            case HEAD -> head(entity);
            case LEFT_LEG, RIGHT_LEG -> legs(entity);
            default -> arms(entity);
        };
    }

    static void rememberBody(LivingEntity entity) {
        BODIES.put(entity.getId(), new Remembered(head(entity), arms(entity), legs(entity),
                System.currentTimeMillis()));
        prune();
    }

    /** Come here for anything past death; the live-entity lookup is just the fast path. */
    static double ofRagdoll(ServerLevel level, int ragdollEntityId, RagdollPart part) {
        // A living entity gives live armour. Otherwise the snapshot is used, and with no snapshot
        // the cover is 0.
        if (level.getEntity(ragdollEntityId) instanceof LivingEntity living && living.isAlive()) {
            return of(living, part);
        }
        Remembered remembered = BODIES.get(ragdollEntityId);
        return remembered != null && part != null ? remembered.of(part) : 0.0;
    }

    static void clear() {
        BODIES.clear();
    }

    private static double head(LivingEntity entity) {
        return fraction(armorOn(entity, EquipmentSlot.HEAD), AmputationConfig.FULL_HELMET_ARMOR.get());
    }

    private static double arms(LivingEntity entity) {
        return fraction(armorOn(entity, EquipmentSlot.CHEST), AmputationConfig.FULL_CHESTPLATE_ARMOR.get());
    }

    private static double legs(LivingEntity entity) {
        // Leggings and boots both count toward the leg cover.
        double points = armorOn(entity, EquipmentSlot.LEGS) + armorOn(entity, EquipmentSlot.FEET);
        // For example, leggings worth 5 and boots worth 2 give 7 points; with a full value of 10
        // the cover is 0.7.
        return fraction(points, AmputationConfig.FULL_LEG_ARMOR.get());
    }

    private static double fraction(double points, double full) {
        // A full value of zero or less yields 0 instead of dividing. The result is clamped, so 12
        // points over a full value of 10 gives 1.
        return full <= 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, points / full));
    }

    /**
     * Flat armour points: the sum of the stack's additive armour modifiers for the slot.
     */
    private static double armorOn(LivingEntity entity, EquipmentSlot slot) {
        ItemStack stack = entity.getItemBySlot(slot);
        if (stack.isEmpty()) {
            return 0.0;
        }
        // A one-element array lets the lambda accumulate into a local.
        double[] points = {0.0};
        stack.forEachModifier(slot, (attribute, modifier) -> {
            // Only additive modifiers on the armour attribute count; other operations and other
            // attributes are ignored.
            if (attribute.value() == Attributes.ARMOR.value()
                    && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                points[0] += modifier.amount();
            }
        });
        return points[0];
    }

    private static void prune() {
        // Below 64 entries nothing is removed, so stale snapshots stay until the map grows or
        // clear runs.
        if (BODIES.size() < 64) {
            return;
        }
        long now = System.currentTimeMillis();
        BODIES.entrySet().removeIf(entry -> now - entry.getValue().rememberedAtMs() > TTL_MS);
    }
}
