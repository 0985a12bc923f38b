/*
 * Shows a popup of four toggle buttons, one per MobBrowserScreen.Filter, plus a Close button. Each
 * toggle adds or removes its filter in the parent's active-filter collection, then relabels itself
 * and calls the parent's applyFiltersAndSearch. The popup and the parent share that collection
 * directly, and closing passes the parent back to f_96541_.m_91152_.
 */
package com.example.voicecommand.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FilterPopupScreen extends Screen {
    private final MobBrowserScreen parent;

    public FilterPopupScreen(MobBrowserScreen parent) {
        super(Component.m_237113_("Filters"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // Toggles sit 24 pixels apart and Close is 32 below the last. With a height of 240, startY
        // is 50, the toggles are at 50, 74, 98 and 122, and Close is at 154.
        int startY = this.f_96544_ / 2 - 70;
        addFilterButton("Base Minecraft Mobs", MobBrowserScreen.Filter.BASE, centerX, startY);
        addFilterButton("Modded Mobs", MobBrowserScreen.Filter.MODDED, centerX, startY + 24);
        addFilterButton("Enabled Mobs", MobBrowserScreen.Filter.ENABLED, centerX, startY + 48);
        addFilterButton("Disabled Mobs", MobBrowserScreen.Filter.DISABLED, centerX, startY + 72);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b -> m_7379_())
                .m_252987_(centerX - 60, startY + 104, 120, 20).m_253136_());
    }

    private void addFilterButton(String label, MobBrowserScreen.Filter filter, int centerX, int y) {
        // Only the first label uses this snapshot; clicks read the collection again so the label
        // stays right after repeated toggles.
        boolean active = parent.getActiveFilters().contains(filter);
        this.m_142416_(Button.m_253074_(getLabel(label, active), btn -> {
            if (parent.getActiveFilters().contains(filter)) parent.getActiveFilters().remove(filter);
            else parent.getActiveFilters().add(filter);
            btn.m_93666_(getLabel(label, parent.getActiveFilters().contains(filter)));
            // The parent recomputes on every toggle, not only on close.
            parent.applyFiltersAndSearch();
        }).m_252987_(centerX - 120, y, 240, 20).m_253136_());
    }

    private Component getLabel(String label, boolean active) {
        String mark = active ? "[x] " : "[ ] ";
        int color = active ? 0x55FF55 : 0xFFFFFF;
        return Component.m_237113_(mark + label).m_130938_(s -> s.m_178520_(color));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The title sits 20 pixels above the first toggle (centre minus 90 versus centre minus
        // 70).
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 90, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
