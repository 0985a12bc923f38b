// Stand-in for Minecraft 1.20.1's client connection (not the game): the link to the integrated server,
// which knows this client's player there.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    public final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }
}
