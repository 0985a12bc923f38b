/*
 * Hooks Simple Voice Chat's client sound event and passes each captured audio chunk to the mod's
 * voice listener. onClientSound drops empty chunks and converts the 48 kHz 16-bit samples to 16
 * kHz by linear interpolation. It packs them as little-endian bytes and hands them to whatever
 * listener VoiceCommandMod currently holds. Before that listener exists, the converted audio is
 * discarded.
 */
package com.example.voicecommand;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@ForgeVoicechatPlugin
public class SVCPlugin implements VoicechatPlugin {

    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");

    @Override
    public String getPluginId() {
        return "voicecommand";
    }

    @Override
    public void initialize(VoicechatApi api) {
        LOGGER.info("[VoiceMod] Simple Voice Chat integration initialized");
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(ClientSoundEvent.class, this::onClientSound);
        LOGGER.info("[VoiceMod] Registered Simple Voice Chat audio event");
    }

    private void onClientSound(ClientSoundEvent event) {
        short[] samples = event.getRawAudio();
        if (samples == null || samples.length == 0) {
            return;
        }

        // Resample the 48kHz audio to 16kHz for the voice listener
        // Downsample by factor of 3
        byte[] pcm16k = resampleTo16k(samples, 48000, 16000);

        VoiceListener vl = VoiceCommandMod.getVoiceListener();
        if (vl != null) {
            vl.feedSVCAudio(pcm16k);
        }
    }

    /** Downsample 16-bit PCM from one sample rate to another */
    private byte[] resampleTo16k(short[] samples, int sourceRate, int targetRate) {
        double ratio = (double) sourceRate / targetRate;
        // With a ratio of 3, a 960-sample chunk gives 320 output samples and 640 bytes; leftover
        // samples are dropped by the truncating cast.
        int outputLength = (int) (samples.length / ratio);
        byte[] output = new byte[outputLength * 2];

        for (int i = 0; i < outputLength; i++) {
            double srcIndex = i * ratio;
            int idx = (int) srcIndex;
            double frac = srcIndex - idx;

            // Linear interpolation
            short s1 = samples[Math.min(idx, samples.length - 1)];
            // Clamping to the last index keeps the final output sample from reading past the array
            // when idx + 1 runs off the end.
            short s2 = samples[Math.min(idx + 1, samples.length - 1)];
            short sample = (short) (s1 + frac * (s2 - s1));

            // Write as little-endian PCM16
            output[i * 2]     = (byte) (sample & 0xFF);
            // Low byte first, then high byte; for example -2 (0xFFFE) is written as 0xFE, 0xFF.
            output[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF);
        }

        return output;
    }
}
