// Stand-in for the game's ItemTags: the weapon tags the mod reads.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> SPEARS = bind("spears");
    public static final TagKey<Item> AXES = bind("axes");

    private ItemTags() {}

    private static TagKey<Item> bind(String name) {
        return new TagKey<>(Identifier.withDefaultNamespace(name));
    }
}
