/*
 * Carries the text the player spoke from client to server: encode writes it into the buffer as one
 * string, decode reads that string back into a new packet, and handle passes it with its sending
 * player to the VoiceCommandListener singleton.
 */
package com.example.voicecommand.network;

import java.util.function.Supplier;

import com.example.voicecommand.VoiceCommandListener;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** What the player said, sent from the client to the server. */
public class TriggerWordPacket {

    private final String spokenText;

    public TriggerWordPacket(String spokenText) {
        this.spokenText = spokenText;
    }

    public static void encode(TriggerWordPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.spokenText);
    }

    public static TriggerWordPacket decode(FriendlyByteBuf buf) {
        return new TriggerWordPacket(buf.m_130277_());
    }

    public static void handle(TriggerWordPacket packet, Supplier<NetworkEvent.Context> context) {
        // When the context has no sending player, the text is dropped and the listener is never
        // called.
        ServerPlayer player = context.get().getSender();
        if (player != null) {
            VoiceCommandListener.getInstance().onWordDetectedForPlayer(packet.spokenText, player);
        }
    }
}
