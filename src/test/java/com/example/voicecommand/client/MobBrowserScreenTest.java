/*
 * Drives the mob browser as a user would. Each test opens it through the registered config screen
 * factory over a parent screen and renders it once. It then clicks, types and erases through the
 * screen's input handlers and reads the visible rows. A modded eyeless is registered before the
 * game starts, and the words file enables only the creeper. The cases cover row words and the
 * ON/OFF button with saving, the settings popup and its TOML, search and filters, and a narrower
 * window.
 */
package com.example.voicecommand.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.example.voicecommand.Config;
import com.example.voicecommand.TestGame;
import com.example.voicecommand.WordConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import launch.GameStart;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

class MobBrowserScreenTest {

    static GameStart game;
    final Screen parent = new Screen(Component.m_237113_("Mods")) {};
    MobBrowserScreen screen;

    @BeforeAll
    static void start() throws Exception {
        BuiltInRegistries.register("the_wonderland:eyeless", MobCategory.MONSTER, "Eyeless");
        game = TestGame.start("minecraft:creeper | shit | true | false\n");
    }

    @BeforeEach
    void open() {
        ConfigScreenFactory factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).get();
        game.minecraft.m_91152_(factory.screenFunction().apply(game.minecraft, parent));
        screen = (MobBrowserScreen) game.minecraft.screen;
        screen.m_88315_(new GuiGraphics(), 0, 0, 0);
    }

    AbstractWidget widget(String label) {
        // Finds the first child whose label starts with the text, so "Cooldown" matches "Cooldown:
        // 5s"; a missing label fails with that label as the message.
        return screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().startsWith(label))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow(() -> new AssertionError(label));
    }

    void click(String label) {
        AbstractWidget widget = widget(label);
        // Two pixels in from the top-left corner lands inside the widget.
        click(widget.getX() + 2, widget.getY() + 2);
    }

    void click(int x, int y) {
        screen.m_6375_(x, y, 0);
        // Each click is followed by a render, as a frame would follow it in the game.
        screen.m_88315_(new GuiGraphics(), x, y, 0);
    }

    void type(String text) {
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
    }

    void erase(int count) {
        // One backspace per character, with no modifiers.
        for (int i = 0; i < count; i++) screen.m_7933_(EditBox.KEY_BACKSPACE, 0, 0);
    }

    List<String> shown() { return screen.getVisibleMobs().stream().map(m -> m.displayName).toList(); }

    MobBrowserScreen.MobInfo row(String name) {
        return screen.getVisibleMobs().stream().filter(m -> m.displayName.equals(name)).findFirst().orElseThrow();
    }

    /** Clicks the row's words box (x 512 on a 854 wide screen) or its ON/OFF button (x 802, 52 from the right). */
    void clickRow(String name, int x) { click(x + 2, 44 + 24 * shown().indexOf(name) + 4); }

    @Test
    void wordsTypedIntoARowAreSavedToTheWordsFile() throws Exception {
        // Rows come sorted by display name, with Eyeless present through the registration above.
        assertEquals(List.of("Blaze", "Cow", "Creeper", "Eyeless", "Pig", "Skeleton", "Spider", "Zombie"), shown());
        assertEquals("shit", row("Creeper").words);

        // Typing words into an empty row turns it on; typing into the pig and then erasing back to
        // nothing leaves it off.
        clickRow("Zombie", 512);
        type("damn");
        assertTrue(row("Zombie").enabled);
        clickRow("Pig", 512);
        type("oink");
        erase(4);
        assertFalse(row("Pig").enabled);
        // Creeper is the third row (index 2), so the click lands at y 44 + 48 + 4 = 96.
        clickRow("Creeper", 802);
        assertFalse(row("Creeper").enabled);
        click("Save");

        String file = Files.readString(Path.of("config", "voicecommand_words.txt"));
        // The disabled creeper is saved with its words, while the pig, left with no words, is not
        // written at all.
        assertTrue(file.contains("minecraft:creeper | shit | false | false"));
        assertTrue(file.contains("minecraft:zombie | damn | true | false"));
        assertFalse(file.contains("pig"));
        WordConfig.load();
        // Reopening after a reload shows that the words come from the file, not from the old
        // screen.
        open();
        assertEquals("damn", row("Zombie").words);
        click("Done");
        assertSame(parent, game.minecraft.screen);
    }

    @Test
    void settingsPopupChangesAndSavesTheConfig() throws Exception {
        click("Settings");
        click("Show Swear Count");
        assertEquals("Show Swear Count: OFF", widget("Show Swear Count").getMessage().getString());
        assertFalse(Config.INSTANCE.showSwearCount.get());
        AbstractWidget cooldown = widget("Cooldown"), lottery = widget("Lottery");
        // A click 4 in from the left end puts a slider at 0, which shows Lottery: OFF; the click
        // at 196 in gives the maximum cooldown of 60 s.
        click(cooldown.getX() + 196, cooldown.getY() + 2);
        click(lottery.getX() + 4, lottery.getY() + 2);
        assertEquals("Cooldown: 60s", cooldown.getMessage().getString());
        assertEquals("Lottery: OFF", lottery.getMessage().getString());
        click("Close");

        String toml = Files.readString(Path.of("config", "voicecommand-common.toml"));
        assertTrue(toml.contains("cooldownSeconds = 60") && toml.contains("lotteryEveryN = 0")
                && toml.contains("showSwearCount = false"), toml);
        // Resetting the value in memory and then registering the spec again must read the saved 60
        // back from the TOML.
        Config.INSTANCE.cooldownSeconds.set(5);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        assertEquals(60, Config.INSTANCE.cooldownSeconds.get());
    }

    @Test
    void searchAndFiltersNarrowTheList() {
        // This point lands in the search box, which then takes the typed text.
        click(22, 452);
        type("zom");
        assertEquals(List.of("Zombie"), shown());
        erase(3);
        // Search also matches a mob's words, so shit finds Creeper.
        type("shit");
        assertEquals(List.of("Creeper"), shown());
        erase(4);
        assertEquals(8, shown().size());

        click("Filter");
        // A filter button reads [ ] when off and [x] when on, so the next click has to name the
        // new label.
        click("[ ] Enabled");
        assertEquals(List.of("Creeper"), shown());
        click("[x] Enabled");
        click("[ ] Disabled");
        assertFalse(shown().contains("Creeper"));
        click("[x] Disabled");
        click("[ ] Modded");
        assertEquals(List.of("Eyeless"), shown());
        click("Toggle All");
        assertTrue(row("Eyeless").enabled);
        click("Toggle All");
        assertFalse(row("Eyeless").enabled);
        click("[x] Modded");
        click("[ ] Base Minecraft");
        assertFalse(shown().contains("Eyeless"));
        // Base Minecraft alone shows the seven vanilla rows, which is the eight rows without
        // Eyeless.
        assertEquals(7, shown().size());
        click("Close");
        // After Close, the popup's buttons are no longer children of the screen, so the lookup
        // fails.
        assertThrows(AssertionError.class, () -> widget("[x] Base Minecraft"));
    }

    @Test
    void aNarrowerWindowKeepsThePopupAndEachRowsButtonsUsable() {
        click("Filter");
        // The screen is rebuilt at 640 by 360 while the popup is open; the popup must still answer
        // clicks, and the row button moves to x 640 - 52 = 588.
        screen.init(game.minecraft, 640, 360);
        screen.m_88315_(new GuiGraphics(), 0, 0, 0);
        click("[ ] Enabled");
        assertEquals(List.of("Creeper"), shown());
        click("[x] Enabled");
        clickRow("Creeper", 640 - 52);
        assertFalse(row("Creeper").enabled);
    }
}
