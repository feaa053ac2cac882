// Stand-in for Forge's MinecraftForge: the game event bus, on a served NeoForge bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;
import net.neoforged.bus.api.BusBuilder;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus(BusBuilder.builder().build());

    private MinecraftForge() {}
}
