// Stand-in for the ragdoll mod's MobModelHelper: which kind of model the ragdoll builds for an entity.
package com.brarira.ragdollified;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class MobModelHelper {
    public enum ModelType {
        HUMANOID, ILLAGER, WITCH, NONE
    }

    private static final Map<EntityType<?>, ModelType> TYPES = Map.of(
            EntityType.PLAYER, ModelType.HUMANOID,
            EntityType.ZOMBIE, ModelType.HUMANOID,
            EntityType.PILLAGER, ModelType.ILLAGER,
            EntityType.WITCH, ModelType.WITCH);

    private MobModelHelper() {}

    public static ModelType getModelTypeFromEntity(LivingEntity entity) {
        return TYPES.getOrDefault(entity.getType(), ModelType.NONE);
    }
}
