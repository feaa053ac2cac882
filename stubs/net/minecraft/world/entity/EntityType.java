// Stand-in for the game's EntityType: the kinds of entity the example and tests spawn, with their sizes.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    /**
     * Each constant here is typed over Entity, where the game's carry their own class, such as
     * Player.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>("player", 0.6F, 1.8F);
    public static final EntityType<Entity> ZOMBIE = new EntityType<>("zombie", 0.6F, 1.95F);
    public static final EntityType<Entity> PILLAGER = new EntityType<>("pillager", 0.6F, 1.95F);
    public static final EntityType<Entity> WITCH = new EntityType<>("witch", 0.6F, 1.95F);
    public static final EntityType<Entity> ARROW = new EntityType<>("arrow", 0.5F, 0.5F);

    private final String name;
    private final float width;
    private final float height;

    private EntityType(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return name;
    }
}
