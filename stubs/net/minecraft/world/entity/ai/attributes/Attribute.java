// Stand-in for the game's Attribute: a named entity attribute such as armour.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId) {}
