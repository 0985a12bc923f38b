// Stand-in for Minecraft 1.20.1's AbstractContainerEventHandler (not the game): the focused child of a screen
// or list, which gets the keys and typed characters.
package net.minecraft.client.gui.components.events;

/**
 * Clicks reach no child here, unlike the game's handler.
 */
public abstract class AbstractContainerEventHandler implements GuiEventListener {
    private GuiEventListener focused;

    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }
}
