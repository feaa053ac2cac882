// Stand-in for the game's Item: carries its tags and its attribute modifiers per slot.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item {
    /** One attribute modifier that applies while the item sits in {@code slot}. */
    public record Modifier(EquipmentSlot slot, Holder<Attribute> attribute, AttributeModifier modifier) {}

    private final Set<TagKey<Item>> tags;
    private final List<Modifier> modifiers = new ArrayList<>();

    @SafeVarargs
    public Item(TagKey<Item>... tags) {
        this.tags = Set.of(tags);
    }

    public Item addModifier(EquipmentSlot slot, Holder<Attribute> attribute, AttributeModifier modifier) {
        modifiers.add(new Modifier(slot, attribute, modifier));
        return this;
    }

    public boolean is(TagKey<Item> tag) {
        return tags.contains(tag);
    }

    public List<Modifier> modifiers() {
        return modifiers;
    }
}
