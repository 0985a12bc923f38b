// Stand-in for Minecraft 1.20.1's integrated server (not the game): one level, its players, and a tick that
// posts Forge's server tick events.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    public final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();

    public PlayerList m_6846_() { return playerList; }

    /**
     * Nothing runs between START and END here, unlike the game's tick.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
