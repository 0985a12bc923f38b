// Stand-in for the Simple Voice Chat API (not Simple Voice Chat): nothing that the mod calls.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
