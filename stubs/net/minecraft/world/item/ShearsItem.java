// Stand-in for the game's ShearsItem.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class ShearsItem extends Item {
    @SafeVarargs
    public ShearsItem(TagKey<Item>... tags) {
        super(tags);
    }
}
