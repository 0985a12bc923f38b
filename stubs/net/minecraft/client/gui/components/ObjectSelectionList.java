// Stand-in for Minecraft 1.20.1's ObjectSelectionList (not the game): rows of itemHeight from its top, centred
// rows of getRowWidth(); rendering places each row, and a click goes to the row under the pointer. A left click
// on the list where no row is (its header) is the list's.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's list, this stub draws no background, scrollbar or selection highlight, and the
 * mouse wheel does not scroll it; only m_93410_ moves its rows.
 */
public class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractContainerEventHandler
        implements Renderable {
    protected final int f_93388_, y0, y1, itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93388_ = width;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    protected void m_93516_() { entries.clear(); }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public void m_93410_(double amount) {
        int max = Math.max(0, entries.size() * itemHeight - (y1 - y0 - 4));
        scrollAmount = Math.max(0, Math.min(amount, max));
    }

    public int m_5759_() { return 220; }

    protected int m_5756_() { return f_93388_ / 2 + 124; }

    private int rowLeft() { return f_93388_ / 2 - m_5759_() / 2 + 2; }

    private int rowTop(int index) { return y0 + 4 - (int) scrollAmount + index * itemHeight; }

    private E entryAt(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseY - y0) + (int) scrollAmount - 4;
        int index = offset / itemHeight;
        boolean inside = mouseY >= y0 && mouseY <= y1 && mouseX >= rowLeft() && mouseX <= rowLeft() + m_5759_();
        return inside && offset >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        E hovered = entryAt(mouseX, mouseY);
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < y0 || top > y1) continue;
            E entry = entries.get(i);
            entry.m_6311_(graphics, i, top, rowLeft(), m_5759_(), itemHeight - 4, mouseX, mouseY,
                    entry == hovered, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        E entry = entryAt(mouseX, mouseY);
        if (entry == null) return button == 0 && mouseY >= y0 && mouseY <= y1 && mouseX >= 0 && mouseX <= f_93388_;
        if (!entry.m_6375_(mouseX, mouseY, button)) return false;
        m_7522_(entry);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component m_142172_();
    }
}
