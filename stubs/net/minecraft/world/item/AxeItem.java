// Stand-in for the game's AxeItem.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class AxeItem extends Item {
    @SafeVarargs
    public AxeItem(TagKey<Item>... tags) {
        super(tags);
    }
}
