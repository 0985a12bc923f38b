/*
 * Tests how the words file is loaded and saved. loaded writes the given file text and reloads
 * WordConfig, and described turns the loaded entries into "id [words] enabled onTop" strings. The
 * cases cover converting the older sectioned format, reading back what the GUI saves, and matching
 * spoken text against enabled entries only.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WordConfigTest {

    static final Path FILE = Path.of("config", "voicecommand_words.txt");

    static List<String> loaded(String file) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, file);
        WordConfig.load();
        return described();
    }

    static List<String> described() {
        List<String> mobs = new ArrayList<>();
        for (MobEntry e : WordConfig.getAllEntries())
            mobs.add(e.getMobId() + " " + e.getWords() + " " + e.isEnabled() + " " + e.isOnTop());
        return mobs;
    }

    @Test
    void oldWordEqualsMobFileIsMigrated() throws Exception {
        List<String> expected = List.of("minecraft:zombie [damn] true false", "minecraft:creeper [damn, shit] true true");
        // The old format maps a word to its mobs and names on-top mobs in a section. Loading
        // regroups this by mob, lowercases Damn and rewrites the file in the new format, and a
        // second load must read that back to the same entries.
        assertEquals(expected, loaded("# old\n[words]\nDamn = minecraft:zombie, minecraft:creeper\n"
                + "shit = minecraft:creeper\n\n[on_top_mobs]\nminecraft:creeper\n"));
        assertTrue(Files.readString(FILE).contains("minecraft:creeper | damn, shit | true | true"));
        WordConfig.load();
        assertEquals(expected, described());
    }

    @Test
    void savedFromGuiReadsBackTheSame() throws Exception {
        WordConfig.saveFromGui(List.of(new MobEntry("minecraft:pig", List.of("oink", "heck"), false, true),
                new MobEntry("minecraft:cow", List.of("moo"), true, false)));
        WordConfig.load();
        assertEquals(List.of("minecraft:pig [oink, heck] false true", "minecraft:cow [moo] true false"), described());
    }

    @Test
    void spokenTextMatchesEnabledMobsWordsWithinWords() throws Exception {
        loaded("minecraft:zombie | damn | true | false\nminecraft:creeper | shit, damn | true | false\n"
                + "minecraft:pig | heck | false | false\nminecraft:cow | moo\n");
        // Matching ignores case and finds a word inside a longer one: DAMNIT contains damn.
        assertEquals("damn", WordConfig.findMatchedWord("oh DAMNIT"));
        // Both mobs that carry damn are returned, in file order.
        assertEquals(List.of("minecraft:zombie", "minecraft:creeper"),
                WordConfig.getEnabledMobsForSpeech("damnit").stream().map(MobEntry::getMobId).toList());
        // heck belongs only to the disabled pig, so it matches nothing.
        assertNull(WordConfig.findMatchedWord("what the heck"));
        assertTrue(WordConfig.getEnabledMobsForSpeech("heck").isEmpty());
        // The cow line has no flags, yet its word matches, so a missing enabled field counts as
        // enabled.
        assertEquals("moo", WordConfig.findMatchedWord("moo"));
    }
}
