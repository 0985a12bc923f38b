// Stand-in for Minecraft 1.20.1's Style (not the game): a text colour.
package net.minecraft.network.chat;

public class Style {
    /**
     * Here -1 means no colour; the game's EMPTY has a null colour.
     */
    public static final Style EMPTY = new Style(-1);
    public final int color;

    private Style(int color) { this.color = color; }

    public Style m_178520_(int rgb) { return new Style(rgb); }
}
