// Stand-in for Minecraft 1.20.1's client world (not the game): it only marks that a world is open.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
