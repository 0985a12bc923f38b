// Stand-in for the Simple Voice Chat API (not Simple Voice Chat): one frame of the player's microphone,
// 48 kHz 16-bit mono.
package de.maxhenkel.voicechat.api.events;

public interface ClientSoundEvent {
    short[] getRawAudio();
}
