/*
 * Gives each test class a fresh game: it deletes the config and vosk-model trees, writes the given
 * words file if there is one, and runs the launcher's start. It also has helpers to add more
 * server players and to run a number of game turns.
 */
package com.example.voicecommand;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import launch.GameStart;
import net.minecraft.server.level.ServerPlayer;

/** The start's game for a test class (each runs in a JVM of its own), in a game directory cleared first. */
public final class TestGame {

    public static GameStart start(String wordsFile) throws Exception {
        for (String dir : new String[] {"config", "vosk-model"}) {
            if (!Files.exists(Path.of(dir))) continue;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                // Reverse order deletes the children before their parent, so each directory is
                // already empty when its turn comes; File.delete only returns false on failure, so
                // a leftover file goes unnoticed.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        if (wordsFile != null) {
            Files.createDirectories(Path.of("config"));
            Files.writeString(Path.of("config", "voicecommand_words.txt"), wordsFile);
        }
        GameStart game = new GameStart();
        game.start();
        return game;
    }

    public static ServerPlayer joinPlayer(GameStart game, String name) {
        ServerPlayer player = new ServerPlayer(game.server.overworld, name);
        // Joining means only being added to the server's player list.
        game.server.m_6846_().players.add(player);
        return player;
    }

    public static void tick(GameStart game, int ticks) {
        for (int i = 0; i < ticks; i++) game.tick();
    }
}
