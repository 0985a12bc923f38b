/*
 * Shows one scrolling row per mob from screen.getVisibleMobs(). Each row holds a word box and an
 * ON/OFF button, and both write straight into that row's MobInfo. refresh discards all rows and
 * builds new ones, so row widgets keep no state of their own. Rows create their widgets at 0,0 and
 * move them each frame while drawing. Clicks go to the word box first and then to the button. Keys
 * and typed characters reach only a focused word box.
 */
package com.example.voicecommand.client;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class MobBrowserList extends ObjectSelectionList<MobBrowserList.MobRow> {
    private final MobBrowserScreen screen;

    public MobBrowserList(Minecraft mc, int width, int height, int top, int bottom, MobBrowserScreen screen) {
        // 24 is passed as the per-row height; the 18-pixel widgets drawn at top + 2 fit inside it.
        super(mc, width, height, top, bottom, 24);
        this.screen = screen;
    }

    public void refresh() {
        this.m_7522_(null);
        this.m_93516_();
        // New rows read words and enabled from MobInfo, so edits survive a refresh only because
        // they were already written there.
        for (MobBrowserScreen.MobInfo info : screen.getVisibleMobs()) this.m_7085_(new MobRow(info));
        this.m_93410_(0.0);
    }

    @Override
    public int m_5759_() {
        return this.f_93388_ - 20;
    }

    @Override
    protected int m_5756_() {
        return this.f_93388_ - 8;
    }

    public class MobRow extends ObjectSelectionList.Entry<MobRow> {
        private final MobBrowserScreen.MobInfo mob;
        private final EditBox wordBox;
        private final Button enableButton;

        public MobRow(MobBrowserScreen.MobInfo mob) {
            this.mob = mob;
            Minecraft mc = Minecraft.m_91087_();
            this.wordBox = new EditBox(mc.f_91062_, 0, 0, 150, 18, Component.m_237113_("Word"));
            this.wordBox.m_94199_(256);
            // Null words show as an empty box.
            this.wordBox.m_94144_(mob.words == null ? "" : mob.words);
            this.wordBox.m_257771_(Component.m_237113_("comma separated").m_130938_(s -> s.m_178520_(0x808080)));
            // Typing words enables the mob; clearing them disables it
            this.wordBox.m_94151_(text -> {
                mob.words = text;
                // Whitespace-only text counts as empty and disables the mob. The ON/OFF button can
                // still enable a mob with no words until the box is edited again.
                mob.enabled = !text.trim().isEmpty();
            });
            this.enableButton = Button.m_253074_(Component.m_237113_(mob.enabled ? "ON" : "OFF"), btn -> {
                mob.enabled = !mob.enabled;
                btn.m_93666_(Component.m_237113_(mob.enabled ? "ON" : "OFF"));
            }).m_252987_(0, 0, 36, 18).m_253136_();
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Minecraft mc = Minecraft.m_91087_();
            if (hovered) g.m_280509_(left, top, left + width, top + height, 0x22FFFFFF);
            String name = mob.displayName;
            // Longer names keep 20 characters: a 25-character name becomes its first 18 plus "..".
            if (name.length() > 20) name = name.substring(0, 18) + "..";
            g.m_280488_(mc.f_91062_, name, left + 4, top + 8, 0xFFFF55);
            String fullId = mob.entityId;
            // On a narrow row the word box moves left, to end 8 pixels before the ON/OFF button
            int wordBoxX = Math.min(left + 500, left + width - 202);
            // The id starts at left + 140, and 148 leaves an 8-pixel gap before the word box. With
            // left 0 and width 700, wordBoxX = min(500, 498) = 498 and idMaxWidth = min(352, 350)
            // = 350.
            int idMaxWidth = Math.min(352, wordBoxX - left - 148);
            fullId = fitToWidth(mc, fullId, idMaxWidth);
            g.m_280488_(mc.f_91062_, fullId, left + 140, top + 8, 0xAAAAAA);
            this.wordBox.m_252865_(wordBoxX);
            this.wordBox.m_253211_(top + 2);
            this.wordBox.m_88315_(g, mouseX, mouseY, partialTick);
            // The label is reset every frame because the word-box listener changes enabled without
            // touching the button.
            this.enableButton.m_93666_(Component.m_237113_(mob.enabled ? "ON" : "OFF"));
            // The 150-wide word box ends at left + width - 52, 8 pixels before this 36-wide
            // button.
            this.enableButton.m_252865_(left + width - 44);
            this.enableButton.m_253211_(top + 2);
            this.enableButton.m_88315_(g, mouseX, mouseY, partialTick);
        }

        // Trims the text until it fits the given pixel width, marking the cut with ".."
        private String fitToWidth(Minecraft mc, String text, int maxWidth) {
            if (mc.f_91062_.m_92895_(text) <= maxWidth) return text;
            // Characters are cut one at a time from the end. The loop stops at one character even
            // if that plus ".." is still too wide, such as when maxWidth is negative on a very
            // narrow row.
            while (text.length() > 1 && mc.f_91062_.m_92895_(text + "..") > maxWidth)
                text = text.substring(0, text.length() - 1);
            return text + "..";
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Focus is set only when the word box accepts the click; the button is tried only if
            // the box declines.
            if (this.wordBox.m_6375_(mouseX, mouseY, button)) {
                this.wordBox.m_93692_(true);
                return true;
            }
            if (this.enableButton.m_6375_(mouseX, mouseY, button)) return true;
            return false;
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Key input is ignored unless the word box reports itself focused.
            if (this.wordBox.m_93696_()) return this.wordBox.m_7933_(keyCode, scanCode, modifiers);
            return false;
        }

        @Override
        public boolean m_5534_(char c, int modifiers) {
            if (this.wordBox.m_93696_()) return this.wordBox.m_5534_(c, modifiers);
            return false;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_("Mob " + mob.displayName);
        }

        public List<? extends GuiEventListener> children() {
            return Arrays.asList(wordBox, enableButton);
        }

        public List<? extends NarratableEntry> narratables() {
            return Arrays.asList(wordBox, enableButton);
        }
    }
}
