// Stand-in for Minecraft 1.20.1's EditBox (not the game): while focused it takes typed characters at its end
// and Backspace (key 259), and tells its responder every new value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) { this.maxLength = maxLength; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String m_94155_() { return value; }

    public void m_257771_(Component hint) {}

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /**
     * Appends at the end with no cursor or character filter, unlike Minecraft, which inserts at
     * the cursor and rejects characters not allowed in chat.
     */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_()) return false;
        if (value.length() < maxLength) m_94144_(value + c);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }
}
