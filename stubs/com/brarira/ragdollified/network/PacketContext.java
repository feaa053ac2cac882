// Stand-in for the ragdoll mod's PacketContext: who a packet arrived for.
package com.brarira.ragdollified.network;

import net.minecraft.world.entity.player.Player;

public record PacketContext(Player player) {}
