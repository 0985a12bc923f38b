/*
 * Checks speech recognition end to end. Before the game starts it writes one 16 kHz WAV tone per
 * word into vosk-model. Each test then streams 48 kHz tones through the launcher's Simple Voice
 * Chat feed and collects what the voice listener reports. The expected reports give each new word
 * once while it is heard, then the whole utterance after the closing silence.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import launch.GameStart;

class VoiceListenerTest {

    static final double DAMN = 600, SHIT = 2000, SILENCE = 0;
    static GameStart game;
    final List<String> heard = new CopyOnWriteArrayList<>();

    /** 16-bit little-endian PCM of a tone, or of silence at 0 Hz. */
    static byte[] tone(int rate, double hz, double seconds, int amplitude) {
        // Two bytes per sample: 16000 Hz for 0.3 s gives 4800 samples, or 9600 bytes.
        byte[] pcm = new byte[2 * (int) (rate * seconds)];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / rate));
            // Low byte first, then high byte, matching the little-endian format written below.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    @BeforeAll
    static void start() throws Exception {
        // the model's recordings of the words, as distinct tones
        new File("vosk-model").mkdirs();
        // 16 kHz, 16-bit, mono, signed, little-endian: the same layout that tone produces.
        AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
        for (Object[] word : new Object[][] {{"damn", DAMN}, {"shit", SHIT}}) {
            byte[] pcm = tone(16000, (double) word[1], 0.3, 8000);
            // The frame length is bytes over two, because each mono frame is one 16-bit sample.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                    AudioFileFormat.Type.WAVE, new File("vosk-model", word[0] + ".wav"));
        }
        game = new GameStart();
        game.start();
    }

    @BeforeEach
    void listen() {
        // Each test instance has its own list, so rebinding the callback here starts every test
        // with nothing heard.
        VoiceCommandMod.getVoiceListener().setOnWordDetected(heard::add);
    }

    /** The player says the words (0.3 s apart, then a second of silence) through Simple Voice Chat. */
    List<String> say(double... words) throws Exception {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (double word : words) {
            pcm.write(tone(48000, SILENCE, 0.3, 0));
            pcm.write(tone(48000, word, 0.4, 12000));
        }
        pcm.write(tone(48000, SILENCE, 1.0, 0));
        game.streamVoiceChat(pcm.toByteArray());
        // The streaming call blocks about 20 ms per 960-sample frame: one word is 0.3 + 0.4 + 1.0
        // s, or 85 frames (about 1.7 s). The extra half second lets the last result arrive.
        Thread.sleep(500);
        return heard;
    }

    @Test
    void voiceChatAudioIsHeardAsTheWord() throws Exception {
        assertEquals(List.of("damn", "damn"), say(DAMN));
    }

    @Test
    void eachNewWordOfAnUtteranceIsSentOnceThenTheWholeUtterance() throws Exception {
        assertEquals(List.of("damn", "shit", "damn shit damn"), say(DAMN, SHIT, DAMN));
    }
}
