/*
 * Holds one mob id with the words that can trigger it, plus enabled and on-top flags. The
 * constructor copies the given word list, but getWords hands back that internal list itself, so
 * callers can change it.
 */
package com.example.voicecommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one configured mob.
 * Multiple words can trigger the same mob.
 */
public class MobEntry {

    private final String mobId;
    private final List<String> words;
    private boolean enabled;
    private boolean onTop; // spawn directly on player instead of nearby

    public MobEntry(String mobId, List<String> words, boolean enabled, boolean onTop) {
        this.mobId = mobId;
        this.words = new ArrayList<>(words);
        this.enabled = enabled;
        this.onTop = onTop;
    }

    public String getMobId()       { return mobId; }
    public List<String> getWords() { return words; }
    public boolean isEnabled()     { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isOnTop()       { return onTop; }
    public void setOnTop(boolean onTop) { this.onTop = onTop; }

    /**
     * Only the argument is lowercased and trimmed, so stored words must already be lowercase to
     * match.
     */
    public boolean hasWord(String word) {
        return words.contains(word.toLowerCase().trim());
    }
}
