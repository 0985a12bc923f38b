/*
 * Registers a client-to-server packet channel and sends a trigger word string to the server as a
 * TriggerWordPacket. register() must run before sendTriggerWord, which queues the send through the
 * Minecraft instance and drops it when any checked field is null.
 */
package com.example.voicecommand.network;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;

public class PacketHandler {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Each side accepts the other only if it reports exactly version "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("voicecommand", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    public static void register() {
        // The packet gets id 0, and any packet added after it takes the next id.
        int id = 0;
        CHANNEL.messageBuilder(
                TriggerWordPacket.class,
                id++,
                NetworkDirection.PLAY_TO_SERVER
        )
        .encoder(TriggerWordPacket::encode)
        .decoder(TriggerWordPacket::decode)
        .consumerMainThread(TriggerWordPacket::handle)
        .add();
    }

    public static void sendTriggerWord(String triggerWord) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;

        // The null checks and the send happen when the queued task runs, not at call time.
        mc.execute(() -> {
            if (mc.m_91403_() == null) return;

            if (mc.f_91074_ == null) return;

            if (mc.f_91073_ == null) return;

            try {
                CHANNEL.sendToServer(new TriggerWordPacket(triggerWord));
            } catch (Exception e) {
                LogManager.getLogger("VoiceCommandMod")
                    .warn("[VoiceMod] Could not send trigger packet: {}", e.getMessage());
            }
        });
    }
}
