// Stand-in for Minecraft 1.20.1's font (not the game): draws nothing, every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) { return text.length() * 6; }
}
