/*
 * Keeps a static, insertion-ordered table of mob entries keyed by entity id, read from
 * config/voicecommand_words.txt, each with trigger words, an enabled flag and an on-top flag.
 * load() writes a default file when none exists, then parses it; a file in the older "word = mob,
 * mob" layout is turned into entries and rewritten in the pipe layout. saveFromGui replaces the
 * table and rewrites the file. Lookups match spoken text against the trigger words of enabled
 * entries by substring, and registry helpers report an id's display name and whether it is
 * registered.
 */
package com.example.voicecommand;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WordConfig {
    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");
    /**
     * Insertion order decides both match order and save order; a repeated id replaces the earlier
     * entry's value but keeps its original position.
     */
    private static final java.util.LinkedHashMap<String, MobEntry> MOBS = new java.util.LinkedHashMap<>();

    private static Path getConfigDir() {
        // A relative path, so it resolves against the process's working directory.
        return java.nio.file.Paths.get("config");
    }

    /**
     * Joined with the platform line separator, like the file saveToFile writes.
     */
    private static final String DEFAULT_CONFIG = String.join(System.lineSeparator(),
        "# Voice Command Mod - Mob Config",
        "# Format: mobId | word1, word2 | enabled | ontop",
        "#   mobId   = the entity id, e.g. minecraft:creeper or the_wonderland:eyeless",
        "#   words   = comma separated trigger words that spawn this mob",
        "#   enabled = true or false (disabled mobs never spawn)",
        "#   ontop   = true or false (true spawns on you, false spawns in front of you)",
        "#",
        "# The mob's display name is filled in automatically in game.",
        "",
        "the_wonderland:carrier_aggro | shit | true | false",
        "the_wonderland:eyeless | shit | true | false",
        "the_wonderland:siren | shit | true | false",
        "the_wonderland:vessel | fuck | true | false",
        "the_wonderland:woodseeker | fuck | true | false",
        "the_wonderland:the_sphere | fuck | true | false",
        "the_wonderland:the_eyed | pussy | true | false",
        "the_wonderland:the_hoarder_chase | pussy | true | false",
        "the_wonderland:ethereal_demon | damn | true | false",
        "the_wonderland:the_fate | damn | true | true",
        "the_wonderland:someone | damn, ass | true | true",
        "the_wonderland:pillar_aggro | ass | true | false",
        "the_wonderland:skinless_chase | ass | true | false",
        "the_wonderland:no_one | ass | true | true",
        "the_wonderland:wasonce | bastard, bitch | true | false",
        "the_wonderland:somebody | bastard, bitch | true | true"
    );

    /**
     * If creating the directory fails, the table keeps its old contents; if reading fails after
     * parseConfig has cleared it, the table is left empty.
     */
    public static void load() {
        Path configDir = getConfigDir();
        Path configFile = configDir.resolve("voicecommand_words.txt");
        try {
            Files.createDirectories(configDir);
            if (!Files.exists(configFile)) {
                Files.writeString(configFile, DEFAULT_CONFIG);
                LOGGER.info("[VoiceMod] Created default mob config at: {}", configFile);
            }
            parseConfig(configFile);
            LOGGER.info("[VoiceMod] Loaded {} mobs.", MOBS.size());
        } catch (IOException e) {
            LOGGER.error("[VoiceMod] Failed to load mob config: {}", e.getMessage());
        }
    }

    private static void parseConfig(Path configFile) throws IOException {
        MOBS.clear();
        List<String> lines = Files.readAllLines(configFile);
        // Old config had "word = mob, mob" lines, new has | lines
        boolean looksOld = false;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("[")) continue;
            if (line.contains("=") && !line.contains("|")) { looksOld = true; break; }
        }
        if (looksOld) {
            LOGGER.info("[VoiceMod] Old config format detected, migrating to mob-centric format");
            migrateOldFormat(lines);
            saveToFile(configFile);
            return;
        }
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            // A line with no '|' at all is ignored.
            if (parts.length < 2) continue;
            String mobId = parts[0].trim();
            if (mobId.isEmpty()) continue;
            java.util.List<String> words = new java.util.ArrayList<>();
            // Words are lowercased and blanks dropped; an entry can end up with no words and then
            // never matches.
            for (String w : parts[1].split(",")) {
                String trimmed = w.trim().toLowerCase();
                if (!trimmed.isEmpty()) words.add(trimmed);
            }
            // A missing or unrecognised enabled field counts as true, and onTop as false;
            // "minecraft:zombie | boo" gives an enabled entry that spawns in front.
            boolean enabled = parts.length < 3 || parseBool(parts[2].trim(), true);
            boolean onTop = parts.length >= 4 && parseBool(parts[3].trim(), false);
            MOBS.put(mobId, new MobEntry(mobId, words, enabled, onTop));
        }
    }

    /**
     * Lines before any section header are read as word lines. Each word is added to every mob
     * listed after its '=', so "boom = minecraft:creeper, minecraft:tnt" gives both mobs the word
     * boom, and every migrated entry is enabled.
     */
    private static void migrateOldFormat(List<String> lines) {
        java.util.Set<String> onTop = new java.util.HashSet<>();
        java.util.Map<String, java.util.List<String>> mobToWords = new java.util.LinkedHashMap<>();
        String section = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("[on_top_mobs]")) { section = "ontop"; continue; }
            if (line.equals("[words]"))       { section = "words"; continue; }
            if ("ontop".equals(section)) { onTop.add(line); continue; }
            if (!"words".equals(section) && section != null) continue;
            int eq = line.indexOf('=');
            if (eq == -1) continue;
            String word = line.substring(0, eq).trim().toLowerCase();
            for (String mob : line.substring(eq + 1).split(",")) {
                String mobId = mob.trim();
                if (!mobId.isEmpty()) mobToWords.computeIfAbsent(mobId, k -> new java.util.ArrayList<>()).add(word);
            }
        }
        for (java.util.Map.Entry<String, java.util.List<String>> e : mobToWords.entrySet()) {
            String mobId = e.getKey();
            MOBS.put(mobId, new MobEntry(mobId, e.getValue(), true, onTop.contains(mobId)));
        }
    }

    private static boolean parseBool(String s, boolean def) {
        // Case-insensitive; any other text gives the supplied default.
        if (s.equalsIgnoreCase("true")) return true;
        if (s.equalsIgnoreCase("false")) return false;
        return def;
    }

    // Called by the GUI to replace all entries and save them
    public static void saveFromGui(Collection<MobEntry> entries) {
        // The table is replaced before the write, so a failed write leaves memory updated while
        // the file keeps its old contents.
        MOBS.clear();
        for (MobEntry e : entries) MOBS.put(e.getMobId(), e);
        try {
            saveToFile(getConfigDir().resolve("voicecommand_words.txt"));
            LOGGER.info("[VoiceMod] Saved {} mobs via GUI", MOBS.size());
        } catch (IOException e) {
            LOGGER.error("[VoiceMod] Failed to save mob config: {}", e.getMessage());
        }
    }

    /**
     * Overwrites the whole file with only a two-line header; booleans print as true or false,
     * which parseConfig reads back.
     */
    private static void saveToFile(Path configFile) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("# Voice Command Mod - Mob Config").append(System.lineSeparator());
        sb.append("# Format: mobId | word1, word2 | enabled | ontop").append(System.lineSeparator());
        sb.append(System.lineSeparator());
        for (MobEntry e : MOBS.values()) {
            sb.append(e.getMobId()).append(" | ")
              .append(String.join(", ", e.getWords())).append(" | ")
              .append(e.isEnabled()).append(" | ")
              .append(e.isOnTop()).append(System.lineSeparator());
        }
        Files.writeString(configFile, sb.toString());
    }

    /**
     * Matching is by substring within each spoken word, so the trigger "cat" matches
     * "concatenate"; each enabled mob is added at most once, in table order.
     */
    public static java.util.List<MobEntry> getEnabledMobsForSpeech(String spokenText) {
        java.util.List<MobEntry> result = new java.util.ArrayList<>();
        String lower = spokenText.toLowerCase();
        String[] spokenWords = lower.split("\\s+");
        for (MobEntry mob : MOBS.values()) {
            if (!mob.isEnabled()) continue;
            for (String triggerWord : mob.getWords()) {
                boolean matched = false;
                for (String spoken : spokenWords) {
                    if (spoken.contains(triggerWord)) { matched = true; break; }
                }
                if (matched) { result.add(mob); break; }
            }
        }
        return result;
    }

    /**
     * Returns the first trigger in table order, not in the order it was spoken, or null when
     * nothing matches.
     */
    public static String findMatchedWord(String spokenText) {
        String[] spokenWords = spokenText.toLowerCase().split("\\s+");
        for (MobEntry mob : MOBS.values()) {
            if (!mob.isEnabled()) continue;
            for (String triggerWord : mob.getWords()) {
                for (String spoken : spokenWords) {
                    if (spoken.contains(triggerWord)) return triggerWord;
                }
            }
        }
        return null;
    }

    public static boolean isOnTopMob(String mobId) {
        // Unknown ids give false.
        MobEntry e = MOBS.get(mobId);
        return e != null && e.isOnTop();
    }

    public static Collection<MobEntry> getAllEntries() {
        // The returned collection is the map's live values view, so a later load or saveFromGui
        // shows through it.
        return MOBS.values();
    }

    /**
     * Returns the id unchanged when the ResourceLocation comes back null or anything throws, and
     * appends " (not installed)" when the registry check fails.
     */
    public static String getDisplayName(String mobId) {
        try {
            ResourceLocation id = ResourceLocation.m_135820_(mobId);
            if (id == null) return mobId;
            if (!BuiltInRegistries.f_256780_.m_7804_(id)) return mobId + " (not installed)";
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
            return type.m_20676_().getString();
        } catch (Exception e) {
            return mobId;
        }
    }

    public static boolean isVanilla(String mobId) {
        // Only a prefix check on the text; the registry is not consulted.
        return mobId.startsWith("minecraft:");
    }

    public static boolean isInstalled(String mobId) {
        // The same registry check getDisplayName uses, with no catch around it.
        ResourceLocation id = ResourceLocation.m_135820_(mobId);
        return id != null && BuiltInRegistries.f_256780_.m_7804_(id);
    }
}
