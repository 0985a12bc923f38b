// Stand-in for Minecraft 1.20.1's GuiGraphics (not the game): nothing is drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {}

    public int m_280488_(Font font, String text, int x, int y, int color) { return x + font.m_92895_(text); }

    public void m_280137_(Font font, String text, int x, int y, int color) {}

    public void m_280653_(Font font, Component text, int x, int y, int color) {}
}
