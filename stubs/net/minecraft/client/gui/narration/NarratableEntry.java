// Stand-in for Minecraft 1.20.1's NarratableEntry (not the game): nothing is narrated.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
