// Stand-in for the game's Attributes: the attributes items here modify.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("attribute.name.armor"));

    private Attributes() {}
}
