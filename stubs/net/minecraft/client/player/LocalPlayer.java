// Stand-in for Minecraft 1.20.1's client player (not the game): it only marks that the player is in a world.
package net.minecraft.client.player;

public class LocalPlayer {
}
