// Stand-in for the game's TridentItem.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class TridentItem extends Item {
    @SafeVarargs
    public TridentItem(TagKey<Item>... tags) {
        super(tags);
    }
}
