/*
 * Starts the game with no words file and checks what mod loading leaves behind: the common TOML
 * and the words file written with their defaults, sixteen entries loaded, the trigger-word packet
 * registered on the channel, the mob browser as config screen, and a detected word reaching the
 * player's chat.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.example.voicecommand.client.MobBrowserScreen;
import com.example.voicecommand.network.PacketHandler;
import com.example.voicecommand.network.TriggerWordPacket;

import org.junit.jupiter.api.Test;

import launch.GameStart;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModLoadingContext;

class LoadTest {

    @Test
    void loadingRegistersConfigListenerChannelAndScreenAndWritesDefaults() throws Exception {
        // Null writes no words file first, so the defaults checked below must come from the mod
        // itself.
        GameStart game = TestGame.start(null);

        String toml = Files.readString(Path.of("config", "voicecommand-common.toml"));
        for (String key : new String[] {"enabled = true", "cooldownSeconds = 5", "lotteryEveryN = 10",
                "showStreak = true", "showSwearCount = true"}) {
            assertTrue(toml.contains(key), key);
        }
        String words = Files.readString(Path.of("config", "voicecommand_words.txt"));
        assertTrue(words.contains("the_wonderland:somebody | bastard, bitch | true | true"));
        assertEquals(16, WordConfig.getAllEntries().size());

        assertTrue(PacketHandler.CHANNEL.isRegistered(TriggerWordPacket.class));
        ConfigScreenFactory factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenFactory.class).get();
        // The factory must build the browser even when given a null parent screen.
        assertInstanceOf(MobBrowserScreen.class, factory.screenFunction().apply(game.minecraft, null));

        // the listener gets the server's ticks
        VoiceCommandListener.getInstance().onWordDetectedForPlayer("damn", game.player);
        // The chat line is read only after one game turn, which also runs the queued client tasks.
        game.tick();
        assertEquals("[chat] Swear #1 - You said 'damn'", game.player.messages.get(0));
    }
}
