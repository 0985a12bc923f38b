/*
 * Lists the registry's entity types, leaving out the MISC category, for the user to search,
 * filter, toggle and save back to WordConfig, and hosts a settings popup that edits Config values
 * live. discoverMobs fills allMobs once, merging each type with any saved MobEntry;
 * applyFiltersAndSearch derives visibleMobs from it, and the list reads that subset through
 * getVisibleMobs. Toggle All acts on visible mobs only, while save writes every mob that has
 * words. Opening a popup adds its widgets and then re-adds the list after them. Rendering draws a
 * dim overlay, the popup box and the popup's widgets over everything else.
 */
package com.example.voicecommand.client;

import com.example.voicecommand.Config;
import com.example.voicecommand.MobEntry;
import com.example.voicecommand.WordConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mob browser with two popups.
 *
 * Filter popup — what mobs to show
 * Settings popup — mod behaviour live-tuned against Config
 *
 * Both popups render over a dimmed background.
 */
public class MobBrowserScreen extends Screen {

    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");
    /**
     * Screen that m_7379_ switches back to.
     */
    private final Screen parent;

    /**
     * Every discovered mob, sorted by lower-cased display name. words and enabled are mutable, and
     * save() writes them out.
     */
    private final List<MobInfo> allMobs = new ArrayList<>();
    /**
     * The subset of allMobs that passes the active filters and the search query, in allMobs order.
     * It is rebuilt in place, so the list holding this reference sees each rebuild.
     */
    private final List<MobInfo> visibleMobs = new ArrayList<>();

    private MobBrowserList list;
    private EditBox searchBar;

    // ---- Filter popup state ----
    enum Filter { BASE, MODDED, ENABLED, DISABLED }
    /**
     * Filters combine with AND, and an empty set shows every mob. BASE with MODDED, or ENABLED
     * with DISABLED, excludes every mob.
     */
    private final EnumSet<Filter> activeFilters = EnumSet.noneOf(Filter.class);
    private boolean filterPopupOpen = false;
    private final List<Button> filterButtons = new ArrayList<>();
    private int filterButtonX = 0; // for popup horizontal centring

    // ---- Settings popup state ----
    private boolean settingsPopupOpen = false;
    /**
     * Widgets of the open settings popup, removed again by closeSettingsPopup.
     */
    private final List<AbstractWidget> settingsWidgets = new ArrayList<>();
    private int settingsButtonX = 0;

    // ---- Popup bounds (painted) ----
    private int settingsBoxLeft, settingsBoxTop, settingsBoxRight, settingsBoxBottom;
    /**
     * Set when a popup opens and read only by the renderer while that popup's flag is true.
     */
    private int filterBoxLeft, filterBoxTop, filterBoxRight, filterBoxBottom;

    public MobBrowserScreen(Screen parent) {
        super(Component.m_237113_("Mob Browser"));
        this.parent = parent;
    }

    /**
     * One row of the browser: entityId is the full registry id (namespace:path), modId its
     * namespace, and words a comma-separated string as the user edits it.
     */
    public static class MobInfo {
        public final String entityId;
        public final String modId;
        public final String displayName;
        public String words;
        public boolean enabled;
        public MobInfo(String entityId, String modId, String displayName, String words, boolean enabled) {
            this.entityId = entityId;
            this.modId = modId;
            this.displayName = displayName;
            this.words = words;
            this.enabled = enabled;
        }
    }

    @Override
    protected void m_7856_() {
        // Discovery runs only while allMobs is empty, so a rebuild on resize keeps unsaved toggles
        // and word edits.
        if (allMobs.isEmpty()) discoverMobs();

        int listTop = 40;
        int listBottom = this.f_96544_ - 40;
        // The list fills the area between y = 40 and 40 px above the bottom, leaving the bottom
        // band for the buttons.
        list = new MobBrowserList(this.f_96541_, this.f_96543_, listBottom - listTop, listTop, listBottom, this);
        this.m_142416_(list);

        // Buttons are laid out right to left from the screen width. With width 480: Done at x 425,
        // Save 370, Toggle All 275, Settings 200, Filter 135, so the search bar runs from 20 to
        // 125.
        int by = this.f_96544_ - 30;
        int doneX = this.f_96543_ - 55;
        int saveX = doneX - 55;
        int toggleX = saveX - 95;
        int settingsX = toggleX - 75;
        int filterX = settingsX - 65;

        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, btn -> m_7379_())
                .m_252987_(doneX, by, 50, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), btn -> save())
                .m_252987_(saveX, by, 50, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Toggle All"), btn -> toggleAll())
                .m_252987_(toggleX, by, 90, 20).m_253136_());

        // Settings popup opener
        this.settingsButtonX = settingsX;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Settings"), btn -> toggleSettingsPopup())
                .m_252987_(settingsX, by, 70, 20).m_253136_());

        // Filter popup opener
        this.filterButtonX = filterX;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Filter"), btn -> toggleFilterPopup())
                .m_252987_(filterX, by, 60, 20).m_253136_());

        // Search bar — fills remaining width up to (but not past) the Filter button
        searchBar = this.m_142416_(new EditBox(this.f_96547_, 20, by, filterX - 30, 20,
                Component.m_237113_("Search")));
        searchBar.m_257771_(Component.m_237113_("Search mobs, mod ids, or words"));
        // Every keystroke in the search bar re-runs filtering.
        searchBar.m_94151_(text -> applyFiltersAndSearch());

        // Runs after the list and search bar exist, so visibleMobs is filled and the list
        // refreshed on the first open.
        applyFiltersAndSearch();
        // A resize rebuilds the widgets: rebuild an open popup's at the new size too
        if (filterPopupOpen) openFilterPopup();
        if (settingsPopupOpen) openSettingsPopup();
    }

    private void discoverMobs() {
        allMobs.clear();
        Map<String, MobEntry> existing = new HashMap<>();
        // Saved entries keyed by mob id, so each registry type can look up its previous words and
        // enabled flag.
        for (MobEntry e : WordConfig.getAllEntries()) existing.put(e.getMobId(), e);

        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            // MISC-category types are skipped.
            if (type.m_20674_() == MobCategory.MISC) continue;
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
            if (id == null) continue;
            String entityId = id.toString();
            String modId = id.m_135827_();
            String displayName = type.m_20676_().getString();
            MobEntry prior = existing.get(entityId);
            // With no saved entry, a mob starts with empty words and disabled. A saved entry with
            // words [zed, zombie] becomes "zed, zombie".
            String wordStr = (prior != null) ? String.join(", ", prior.getWords()) : "";
            boolean enabled = (prior != null) && prior.isEnabled();
            allMobs.add(new MobInfo(entityId, modId, displayName, wordStr, enabled));
        }

        allMobs.sort(Comparator.comparing(m -> m.displayName.toLowerCase()));
        LOGGER.info("[VoiceMod] Mob browser discovered {} living mobs", allMobs.size());
    }

    public void applyFiltersAndSearch() {
        // Before the search bar exists the query is empty, so only the filters apply. Otherwise
        // the text is lower-cased and trimmed.
        String query = (searchBar != null) ? searchBar.m_94155_().toLowerCase().trim() : "";
        visibleMobs.clear();
        for (MobInfo mob : allMobs) {
            boolean isBase = mob.modId.equals("minecraft");
            if (activeFilters.contains(Filter.BASE)     && !isBase)             continue;
            if (activeFilters.contains(Filter.MODDED)   && isBase)              continue;
            if (activeFilters.contains(Filter.ENABLED)  && !mob.enabled)        continue;
            if (activeFilters.contains(Filter.DISABLED) &&  mob.enabled)        continue;
            if (!query.isEmpty()) {
                // Case-insensitive substring match on name, id or words. The query "minecraft:"
                // matches every base-game id.
                boolean matches = mob.displayName.toLowerCase().contains(query)
                        || mob.entityId.toLowerCase().contains(query)
                        || mob.words.toLowerCase().contains(query);
                if (!matches) continue;
            }
            visibleMobs.add(mob);
        }
        if (list != null) list.refresh();
    }

    private void toggleAll() {
        // If any visible mob is disabled, every visible mob is enabled. Only when all visible mobs
        // are already enabled are they all disabled. Mobs hidden by filters or search are left as
        // they are.
        boolean anyDisabled = visibleMobs.stream().anyMatch(m -> !m.enabled);
        for (MobInfo mob : visibleMobs) mob.enabled = anyDisabled;
        if (list != null) list.refresh();
    }

    private void save() {
        List<MobEntry> entries = new ArrayList<>();
        for (MobInfo mob : allMobs) {
            // Mobs with blank words are skipped even when enabled, so they are not written.
            if (mob.words == null || mob.words.trim().isEmpty()) continue;
            List<String> words = new ArrayList<>();
            // Splits on commas, trims, lower-cases and drops empty pieces: " Zed, ,ZOMBIE " gives
            // [zed, zombie].
            for (String rawWord : mob.words.split(",")) {
                String word = rawWord.trim().toLowerCase();
                if (!word.isEmpty()) words.add(word);
            }
            if (words.isEmpty()) continue;
            // The on-top flag is not editable here; it is copied from WordConfig so saving keeps
            // it.
            boolean onTop = WordConfig.isOnTopMob(mob.entityId);
            entries.add(new MobEntry(mob.entityId, words, mob.enabled, onTop));
        }
        WordConfig.saveFromGui(entries);
        LOGGER.info("[VoiceMod] Mob browser saved {} mobs", entries.size());
    }

    /**
     * Both getters return the live collections, not copies.
     */
    EnumSet<Filter> getActiveFilters() { return activeFilters; }
    List<MobInfo>   getVisibleMobs()   { return visibleMobs; }

    // =========================================================================
    //  FILTER POPUP
    // =========================================================================

    private void toggleFilterPopup() {
        if (filterPopupOpen) closeFilterPopup(); else openFilterPopup();
    }

    private void openFilterPopup() {
        filterPopupOpen = true;
        filterButtons.clear();

        int boxWidth = 170;
        // Centres a 170 px box on the 60 px Filter button (offset 30), then clamps it to a 4 px
        // margin. The right clamp runs first, so the left margin wins when the screen is narrower
        // than the box. With filterX 135, boxLeft = 135 + 30 - 85 = 80.
        int boxLeft = filterButtonX + 30 - boxWidth / 2;
        if (boxLeft + boxWidth > this.f_96543_ - 4) boxLeft = this.f_96543_ - 4 - boxWidth;
        if (boxLeft < 4) boxLeft = 4;

        int btnX = boxLeft + 8;
        int btnW = boxWidth - 16;
        int rowH = 18;
        int boxBottom = this.f_96544_ - 34;
        // 4 filters + Close = 5 buttons, with 3px gaps between
        int totalH = rowH * 5 + 12;
        // The buttons sit 6 px above the box bottom. With height 240: boxBottom 206, totalH 102,
        // firstY 98, and the box top is 80.
        int firstY = boxBottom - 6 - totalH;

        int y = firstY;
        filterButtons.add(makeFilterButton("Base Minecraft", Filter.BASE, btnX, y, btnW));
        y += rowH + 3;
        filterButtons.add(makeFilterButton("Modded", Filter.MODDED, btnX, y, btnW));
        y += rowH + 3;
        filterButtons.add(makeFilterButton("Enabled", Filter.ENABLED, btnX, y, btnW));
        y += rowH + 3;
        filterButtons.add(makeFilterButton("Disabled", Filter.DISABLED, btnX, y, btnW));
        y += rowH + 3;
        Button close = Button.m_253074_(Component.m_237113_("Close"), btn -> closeFilterPopup())
                .m_252987_(btnX, y, btnW, rowH).m_253136_();
        filterButtons.add(close);

        // Box bounds for painting (a header band + content)
        filterBoxLeft = boxLeft;
        filterBoxTop = firstY - 18;          // leave room for a "Filters" header
        filterBoxRight = boxLeft + boxWidth;
        filterBoxBottom = boxBottom;

        // Popup buttons become screen children here, before the list is added back.
        for (Button b : filterButtons) this.m_142416_(b);
        registerListAfterPopup();
    }

    // The list takes clicks over its whole area: register it again after a popup, so the popup's buttons come first
    private void registerListAfterPopup() {
        this.m_169411_(list);
        this.m_142416_(list);
    }

    private void closeFilterPopup() {
        filterPopupOpen = false;
        // The box bounds stay as they were, but the renderer ignores them once the flag is false.
        for (Button b : filterButtons) this.m_169411_(b);
        filterButtons.clear();
    }

    // =========================================================================
    //  SETTINGS POPUP
    // =========================================================================

    private void toggleSettingsPopup() {
        if (settingsPopupOpen) closeSettingsPopup(); else openSettingsPopup();
    }

    private void openSettingsPopup() {
        // Close the filter popup if it's open
        if (filterPopupOpen) closeFilterPopup();

        // Opening settings closes the filter popup, but opening the filter popup does not close
        // this one.
        settingsPopupOpen = true;
        settingsWidgets.clear();

        int boxWidth = 220;
        // Anchor the settings popup near its button
        int boxLeft = settingsButtonX + 35 - boxWidth / 2;
        if (boxLeft + boxWidth > this.f_96543_ - 4) boxLeft = this.f_96543_ - 4 - boxWidth;
        if (boxLeft < 4) boxLeft = 4;

        int wX = boxLeft + 10;
        int wW = boxWidth - 20;
        int rowH = 20;
        int gap = 4;
        int boxBottom = this.f_96544_ - 34;
        // 4 controls + Close = 5 rows
        int totalH = rowH * 5 + gap * 4;
        // totalH = 20 * 5 + 4 * 4 = 116, so the settings box is taller than the filter box and its
        // rows sit higher.
        int firstY = boxBottom - 6 - totalH;

        int y = firstY;

        // Toggle: show swear count
        Button swearBtn = Button.m_253074_(toggleLabel("Show Swear Count", Config.INSTANCE.showSwearCount.get()), btn -> {
            // Flips the current Config value and relabels the button. The change is only in memory
            // until the popup's Close button calls Config.SPEC.save().
            boolean v = !Config.INSTANCE.showSwearCount.get();
            Config.INSTANCE.showSwearCount.set(v);
            btn.m_93666_(toggleLabel("Show Swear Count", v));
        }).m_252987_(wX, y, wW, rowH).m_253136_();
        settingsWidgets.add(swearBtn);
        y += rowH + gap;

        // Toggle: show streak
        Button streakBtn = Button.m_253074_(toggleLabel("Show Streak", Config.INSTANCE.showStreak.get()), btn -> {
            boolean v = !Config.INSTANCE.showStreak.get();
            Config.INSTANCE.showStreak.set(v);
            btn.m_93666_(toggleLabel("Show Streak", v));
        }).m_252987_(wX, y, wW, rowH).m_253136_();
        settingsWidgets.add(streakBtn);
        y += rowH + gap;

        // Slider: cooldown (1–60s)
        int cd = Config.INSTANCE.cooldownSeconds.get();
        // The slider's 0..1 value maps to 1..60 seconds as round(v * 59) + 1, and the starting
        // value inverts that. A cooldown of 30 starts at 29/59, v = 0 gives 1 s and v = 1 gives 60
        // s.
        AbstractSliderButton cdSlider = new AbstractSliderButton(wX, y, wW, rowH,
                cooldownLabel(cd), (cd - 1) / 59.0) {
            @Override
            protected void m_5695_() {
                // Relabels from the current slider value.
                this.m_93666_(cooldownLabel((int) Math.round(f_93577_ * 59.0) + 1));
            }
            @Override
            protected void m_5697_() {
                // Writes the rounded seconds straight into Config.
                Config.INSTANCE.cooldownSeconds.set((int) Math.round(f_93577_ * 59.0) + 1);
            }
        };
        settingsWidgets.add(cdSlider);
        y += rowH + gap;

        // Slider: lottery frequency (0 = off, otherwise every N, up to 100)
        int lot = Config.INSTANCE.lotteryEveryN.get();
        // Maps 0..1 to 0..100 as round(v * 100), and 0 shows as OFF. For example, v = 0.37 gives
        // 37.
        AbstractSliderButton lotSlider = new AbstractSliderButton(wX, y, wW, rowH,
                lotteryLabel(lot), lot / 100.0) {
            @Override
            protected void m_5695_() {
                this.m_93666_(lotteryLabel((int) Math.round(f_93577_ * 100.0)));
            }
            @Override
            protected void m_5697_() {
                Config.INSTANCE.lotteryEveryN.set((int) Math.round(f_93577_ * 100.0));
            }
        };
        settingsWidgets.add(lotSlider);
        y += rowH + gap;

        Button close = Button.m_253074_(Component.m_237113_("Close"), btn -> {
            // Persist settings changes
            Config.SPEC.save();
            closeSettingsPopup();
        }).m_252987_(wX, y, wW, rowH).m_253136_();
        settingsWidgets.add(close);

        settingsBoxLeft = boxLeft;
        settingsBoxTop = firstY - 18;
        settingsBoxRight = boxLeft + boxWidth;
        settingsBoxBottom = boxBottom;

        for (AbstractWidget w : settingsWidgets) this.m_142416_(w);
        registerListAfterPopup();
    }

    private void closeSettingsPopup() {
        settingsPopupOpen = false;
        for (AbstractWidget w : settingsWidgets) this.m_169411_(w);
        settingsWidgets.clear();
    }

    private Component toggleLabel(String name, boolean on) {
        String state = on ? "ON" : "OFF";
        // ON is drawn green and OFF red.
        int color = on ? 0x55FF55 : 0xFF5555;
        return Component.m_237113_(name + ": ")
                .m_7220_(Component.m_237113_(state).m_130938_(s -> s.m_178520_(color)));
    }

    private Component cooldownLabel(int seconds) {
        return Component.m_237113_("Cooldown: " + seconds + "s");
    }

    private Component lotteryLabel(int n) {
        if (n == 0) return Component.m_237113_("Lottery: OFF");
        return Component.m_237113_("Lottery every: " + n);
    }

    private Button makeFilterButton(String label, Filter filter, int x, int y, int w) {
        // Toggles this filter's membership, relabels the button and re-filters at once. The height
        // of 18 matches the filter popup's row height.
        return Button.m_253074_(filterLabel(label, activeFilters.contains(filter)), btn -> {
            if (activeFilters.contains(filter)) activeFilters.remove(filter);
            else activeFilters.add(filter);
            btn.m_93666_(filterLabel(label, activeFilters.contains(filter)));
            applyFiltersAndSearch();
        }).m_252987_(x, y, w, 18).m_253136_();
    }

    private Component filterLabel(String label, boolean active) {
        String mark = active ? "[x] " : "[ ] ";
        // Active filters show "[x]" in green, inactive ones "[ ]" in white.
        int color = active ? 0x55FF55 : 0xFFFFFF;
        return Component.m_237113_(mark + label).m_130938_(s -> s.m_178520_(color));
    }

    // =========================================================================
    //  RENDERING
    // =========================================================================

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background and column headers are drawn first, then super draws the children, then
        // any open popup is painted over them. The Word header sits at min(520, width - 202),
        // which is 278 at width 480.
        this.m_280273_(graphics);

        // Column headers — left aligned
        graphics.m_280488_(this.f_96547_, "Mob", 24, 28, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Mod", 160, 28, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Word", Math.min(520, this.f_96543_ - 202), 28, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Toggle", this.f_96543_ - 80, 28, 0xFFFFFF);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 14, 0xFFFFFF);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Filter popup
        if (filterPopupOpen) {
            // A half-transparent black overlay covers the whole screen, followed by the dark box
            // and four 1 px white edges.
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
            graphics.m_280509_(filterBoxLeft, filterBoxTop, filterBoxRight, filterBoxBottom, 0xEE202020);
            graphics.m_280509_(filterBoxLeft, filterBoxTop, filterBoxRight, filterBoxTop + 1, 0xFFFFFFFF);
            graphics.m_280509_(filterBoxLeft, filterBoxBottom - 1, filterBoxRight, filterBoxBottom, 0xFFFFFFFF);
            graphics.m_280509_(filterBoxLeft, filterBoxTop, filterBoxLeft + 1, filterBoxBottom, 0xFFFFFFFF);
            graphics.m_280509_(filterBoxRight - 1, filterBoxTop, filterBoxRight, filterBoxBottom, 0xFFFFFFFF);
            graphics.m_280137_(this.f_96547_, "Filters", (filterBoxLeft + filterBoxRight) / 2,
                    filterBoxTop + 5, 0xFFFFFF);
            // Popup buttons are drawn again after the overlay so they appear above it.
            for (Button b : filterButtons) b.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        // Settings popup
        if (settingsPopupOpen) {
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
            graphics.m_280509_(settingsBoxLeft, settingsBoxTop, settingsBoxRight, settingsBoxBottom, 0xEE202020);
            graphics.m_280509_(settingsBoxLeft, settingsBoxTop, settingsBoxRight, settingsBoxTop + 1, 0xFFFFFFFF);
            graphics.m_280509_(settingsBoxLeft, settingsBoxBottom - 1, settingsBoxRight, settingsBoxBottom, 0xFFFFFFFF);
            graphics.m_280509_(settingsBoxLeft, settingsBoxTop, settingsBoxLeft + 1, settingsBoxBottom, 0xFFFFFFFF);
            graphics.m_280509_(settingsBoxRight - 1, settingsBoxTop, settingsBoxRight, settingsBoxBottom, 0xFFFFFFFF);
            graphics.m_280137_(this.f_96547_, "Settings", (settingsBoxLeft + settingsBoxRight) / 2,
                    settingsBoxTop + 5, 0xFFFFFF);
            for (AbstractWidget w : settingsWidgets) w.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void m_7379_() {
        // Switches back to the parent. Nothing is saved here, so edits not saved with Save exist
        // only in this screen's lists.
        this.f_96541_.m_91152_(parent);
    }
}
