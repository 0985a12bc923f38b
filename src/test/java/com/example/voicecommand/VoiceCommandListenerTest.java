/*
 * Drives the server's reaction to detected words in one shared game whose words file maps a
 * zombie, an on-top creeper, an eyeless and a disabled pig. Each case says a word through the
 * listener or the client packet. It then runs twelve ticks through spawnedBy and checks the
 * entities added to the overworld and the messages the player got. Cases cover the chat and
 * action-bar lines, the per-player and per-word cooldown, where mobs appear, words that spawn
 * nothing, the lottery and the death message. Config values that a case changes are set back at
 * its end, because later cases share the same game.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.example.voicecommand.network.PacketHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import launch.GameStart;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

class VoiceCommandListenerTest {

    static GameStart game;
    final VoiceCommandListener listener = VoiceCommandListener.getInstance();

    @BeforeAll
    static void start() throws Exception {
        // Each line gives the mob id, its words, then enabled and on-top flags, so the creeper
        // spawns on top and the pig's word is switched off.
        game = TestGame.start("minecraft:zombie | damn | true | false\n"
                + "minecraft:creeper | shit | true | true\n"
                + "the_wonderland:eyeless | ass | true | false\n"
                + "minecraft:pig | oink | false | false\n");
    }

    /**
     * Returns only the entities appended during the call and the twelve ticks (0.6 s) after it,
     * which relies on new entities going to the end of the list.
     */
    List<Entity> spawnedBy(Runnable saying) {
        int before = game.server.overworld.entities.size();
        saying.run();
        TestGame.tick(game, 12);
        List<Entity> all = game.server.overworld.entities;
        return all.subList(before, all.size());
    }

    static double[] position(Entity entity) {
        return new double[] {entity.m_20185_(), entity.m_20186_(), entity.m_20189_()};
    }

    @Test
    void spokenWordTravelsFromClientToServerAndSpawnsTheMobInFront() {
        List<Entity> spawned = spawnedBy(() -> PacketHandler.sendTriggerWord("oh damn it"));

        assertEquals(List.of("[chat] Swear #1 - You said 'damn'", "[action bar] Spawning Zombie!",
                "[action bar] Last clean streak: 0s"), game.player.messages);
        assertEquals(1, spawned.size());
        Entity zombie = spawned.get(0);
        assertEquals("Zombie", zombie.m_7755_().getString());
        // With the start's player at 0, 64, 0, the zombie appears 8 blocks along +z and one block
        // higher.
        assertArrayEquals(new double[] {0, 65, 8}, position(zombie));
    }

    @Test
    void cooldownHoldsPerPlayerAndWord() throws Exception {
        ServerPlayer alex = TestGame.joinPlayer(game, "Alex"), sam = TestGame.joinPlayer(game, "Sam");
        // A one-second cooldown keeps the wait below short; the second damn from Alex falls inside
        // it, while shit from Alex and damn from Sam run on their own timers.
        Config.INSTANCE.cooldownSeconds.set(1);
        assertEquals(1, spawnedBy(() -> listener.onWordDetectedForPlayer("damn", alex)).size());
        assertEquals(0, spawnedBy(() -> listener.onWordDetectedForPlayer("damn", alex)).size());
        assertEquals(1, spawnedBy(() -> listener.onWordDetectedForPlayer("shit", alex)).size());
        assertEquals(1, spawnedBy(() -> listener.onWordDetectedForPlayer("damn", sam)).size());
        // 1.1 s outlasts the one-second cooldown.
        Thread.sleep(1100);
        assertEquals(1, spawnedBy(() -> listener.onWordDetectedForPlayer("damn", alex)).size());
        // Swear #3 and not #4: the blocked damn was not counted, but the shit was.
        assertTrue(alex.messages.contains("[chat] Swear #3 - You said 'damn'"));
        Config.INSTANCE.cooldownSeconds.set(5);
    }

    @Test
    void onTopMobSpawnsOnThePlayerAndOthersWhereThePlayerLooks() {
        ServerPlayer player = TestGame.joinPlayer(game, "Looker");
        player.m_6034_(10, 70, 20);
        player.setYRot(90);
        Entity creeper = spawnedBy(() -> listener.onWordDetectedForPlayer("shit", player)).get(0);
        assertArrayEquals(new double[] {10, 70, 20}, position(creeper));
        Entity zombie = spawnedBy(() -> listener.onWordDetectedForPlayer("damn", player)).get(0);
        // Yaw 90 points along -x, so 8 blocks ahead of x 10 is x 2, with y going from 70 to 71 and
        // z unchanged; the tolerance absorbs the rounding from the angle.
        assertArrayEquals(new double[] {2, 71, 20}, position(zombie), 1e-5);
    }

    @Test
    void unknownMobsDisabledWordsAndOtherTalkSpawnNothing() {
        ServerPlayer player = TestGame.joinPlayer(game, "Quiet");
        // The eyeless word is still counted and announced, yet no entity appears.
        assertEquals(0, spawnedBy(() -> listener.onWordDetectedForPlayer("ass", player)).size());
        assertEquals(List.of("[chat] Swear #1 - You said 'ass'", "[action bar] Spawning Eyeless!",
                "[action bar] Last clean streak: 0s"), player.messages);
        for (String text : new String[] {"oink", "", "what a nice day"})
            assertEquals(0, spawnedBy(() -> listener.onWordDetectedForPlayer(text, player)).size(), text);
        // Three messages, all from the eyeless word, show that the disabled word, the empty text
        // and the other talk added none.
        assertEquals(3, player.messages.size());
    }

    @Test
    void everyNthSwearRunsTheLotteryOfThreeToFiveMobs() {
        ServerPlayer player = TestGame.joinPlayer(game, "Lucky");
        // With N set to 2, the damn is swear one and the shit is swear two, which triggers the
        // lottery.
        Config.INSTANCE.lotteryEveryN.set(2);
        spawnedBy(() -> listener.onWordDetectedForPlayer("damn", player));
        player.messages.clear();
        List<Entity> spawned = spawnedBy(() -> listener.onWordDetectedForPlayer("shit", player));
        Config.INSTANCE.lotteryEveryN.set(10);

        // Removing every non-digit reads the count from the headline, which works only while the
        // headline holds a single number.
        int count = Integer.parseInt(player.messages.get(0).replaceAll("\\D", ""));
        assertTrue(count >= 3 && count <= 5, player.messages.get(0));
        assertEquals("[chat] *** CURSED LOTTERY! " + count + " mobs incoming! ***", player.messages.get(0));
        // Headline, one line per mob and the closing line: for 4 mobs, that is 6 messages.
        assertEquals(count + 2, player.messages.size());
        assertTrue(player.messages.get(1).matches("\\[chat] #1: (Zombie|Creeper|Eyeless)!"), player.messages.get(1));
        assertEquals("[chat] Good luck...", player.messages.get(count + 1));
        // Eyeless draws are listed but never spawn, so the spawned count is the drawn count minus
        // the lines that name Eyeless.
        assertEquals(count - player.messages.stream().filter(m -> m.contains("Eyeless")).count(), spawned.size());
    }

    @Test
    void deathMessageOnlyForVoiceSpawnedKillers() {
        ServerPlayer player = TestGame.joinPlayer(game, "Victim");
        Entity voiceZombie = spawnedBy(() -> listener.onWordDetectedForPlayer("damn", player)).get(0);
        // A zombie that the listener did not spawn.
        Entity otherZombie = voiceZombie.m_6095_().m_20615_(game.server.overworld);
        player.messages.clear();

        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(otherZombie)));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(voiceZombie)));
        TestGame.tick(game, 3);
        // Only the death from the voice-spawned zombie gives a line.
        assertEquals(List.of("[chat] Killed by your own mouth! (Zombie)"), player.messages);
    }
}
