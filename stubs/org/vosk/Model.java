// Stand-in for Vosk's Model (not Vosk, no speech model): a folder of recordings, one a word, each a 16 kHz mono
// 16-bit WAV named after its word (damn.wav). A folder that is missing or holds no recording fails like Vosk's.
package org.vosk;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Model implements AutoCloseable {
    final Map<String, double[]> words = new LinkedHashMap<>();

    public Model(String path) throws IOException {
        File[] recordings = new File(path).listFiles((dir, name) -> name.endsWith(".wav"));
        if (recordings == null || recordings.length == 0) throw new IOException("Failed to create a model");
        Arrays.sort(recordings);
        for (File recording : recordings) {
            try (AudioInputStream in = AudioSystem.getAudioInputStream(recording)) {
                byte[] pcm = in.readAllBytes();
                String word = recording.getName().substring(0, recording.getName().length() - 4);
                words.put(word, Recognizer.features(Recognizer.samples(pcm, pcm.length)));
            } catch (UnsupportedAudioFileException e) {
                throw new IOException("Failed to create a model", e);
            }
        }
    }

    @Override
    public void close() {}
}
