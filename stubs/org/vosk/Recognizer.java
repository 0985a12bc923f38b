// Stand-in for Vosk's Recognizer (not Vosk): splits 16 kHz mono 16-bit PCM on silence (0.2 s ends a word,
// 0.6 s the utterance) and names each word after the model's recording that sounds nearest to it, when it
// is near enough. It answers in Vosk's JSON: {"partial" : "words so far"} while the utterance goes on, and
// acceptWaveForm true with {"text" : "the words"} when it ends.
package org.vosk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Recognizer implements AutoCloseable {
    private static final int FRAME = 160;               // 10 ms
    private static final double SPEECH_LEVEL = 300;     // RMS of a frame that is not silence
    private static final int WORD_GAP = 20, UTTERANCE_GAP = 60;  // frames of silence
    private static final int WINDOW = 256, BANDS = 12, SEGMENTS = 6;
    private static final double NEAR_ENOUGH = 0.75;
    private static final double[] COS = new double[WINDOW], SIN = new double[WINDOW];

    static {
        for (int i = 0; i < WINDOW; i++) {
            COS[i] = Math.cos(2 * Math.PI * i / WINDOW);
            SIN[i] = Math.sin(2 * Math.PI * i / WINDOW);
        }
    }

    private final Model model;
    private final short[] frame = new short[FRAME];
    private int framed;
    private short[] word = new short[16000];
    private int wordLength, silence;
    private boolean inUtterance;
    private final List<String> heard = new ArrayList<>();
    private String result;

    public Recognizer(Model model, float sampleRate) { this.model = model; }

    public boolean acceptWaveForm(byte[] data, int length) {
        boolean ended = false;
        for (short sample : samples(data, length)) {
            frame[framed++] = sample;
            if (framed == FRAME) {
                framed = 0;
                ended |= onFrame();
            }
        }
        return ended;
    }

    public String getPartialResult() { return "{\n  \"partial\" : \"" + String.join(" ", heard) + "\"\n}"; }

    public String getResult() {
        String text = result != null ? result : String.join(" ", heard);
        result = null;
        heard.clear();
        return "{\n  \"text\" : \"" + text + "\"\n}";
    }

    @Override
    public void close() {}

    /** Returns true when this frame ends an utterance. */
    private boolean onFrame() {
        double energy = 0;
        for (short sample : frame) energy += sample * sample;
        if (Math.sqrt(energy / FRAME) > SPEECH_LEVEL) {
            silence = 0;
            inUtterance = true;
        } else if (!inUtterance) {
            return false;
        } else {
            silence++;
        }
        if (silence < WORD_GAP) {
            if (wordLength + FRAME > word.length) word = Arrays.copyOf(word, word.length * 2);
            System.arraycopy(frame, 0, word, wordLength, FRAME);
            wordLength += FRAME;
            return false;
        }
        if (silence == WORD_GAP) {
            String name = nearest(features(Arrays.copyOf(word, wordLength)));
            if (name != null) heard.add(name);
            wordLength = 0;
        }
        if (silence < UTTERANCE_GAP) return false;
        result = String.join(" ", heard);
        heard.clear();
        inUtterance = false;
        return true;
    }

    private String nearest(double[] features) {
        String best = null;
        double bestDistance = NEAR_ENOUGH;
        for (Map.Entry<String, double[]> entry : model.words.entrySet()) {
            double sum = 0;
            for (int i = 0; i < features.length; i++) sum += Math.pow(features[i] - entry.getValue()[i], 2);
            double distance = Math.sqrt(sum / features.length);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = entry.getKey();
            }
        }
        return best;
    }

    static short[] samples(byte[] pcm, int length) {
        short[] samples = new short[length / 2];
        ByteBuffer.wrap(pcm, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * What a word sounds like: its speech (silence at either end left out) cut in SEGMENTS equal parts of time,
     * each the log energy in BANDS frequency bands, less the mean over all of them so that loudness does not count.
     */
    static double[] features(short[] samples) {
        int start = 0, end = samples.length;
        while (start < end && Math.abs(samples[start]) < SPEECH_LEVEL) start++;
        while (end > start && Math.abs(samples[end - 1]) < SPEECH_LEVEL) end--;
        int windows = Math.max(1, (end - start) / WINDOW);
        double[] energy = new double[SEGMENTS * BANDS];
        for (int w = 0; w < windows; w++) {
            int offset = start + w * WINDOW, segment = w * SEGMENTS / windows;
            for (int k = 1; k < WINDOW / 2; k++) {
                double re = 0, im = 0;
                for (int n = 0; n < WINDOW && offset + n < end; n++) {
                    re += samples[offset + n] * COS[k * n % WINDOW];
                    im += samples[offset + n] * SIN[k * n % WINDOW];
                }
                energy[segment * BANDS + (int) (BANDS * Math.log(k) / Math.log(WINDOW / 2.0))] += re * re + im * im;
            }
        }
        double mean = 0;
        for (int i = 0; i < energy.length; i++) mean += energy[i] = Math.log10(energy[i] + 1);
        mean /= energy.length;
        for (int i = 0; i < energy.length; i++) energy[i] -= mean;
        return energy;
    }
}
