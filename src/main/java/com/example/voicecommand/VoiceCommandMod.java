/*
 * Mod entry point that wires up configuration, event listeners and the client voice pipeline. The
 * constructor registers the config, hooks the two setup events and puts the shared
 * VoiceCommandListener on the game event bus. It adds the config screen only on the client. Common
 * setup registers network packets before loading the word list. Client setup builds the
 * VoiceListener and forwards each detected phrase through PacketHandler.sendTriggerWord.
 */
package com.example.voicecommand;

import com.example.voicecommand.client.ClientSetup;
import com.example.voicecommand.network.PacketHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("voicecommand")
public class VoiceCommandMod {

    public static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");

    private static VoiceListener voiceListener;

    public VoiceCommandMod() {
        LOGGER.info("=== Voice Command Mod Loading ===");

        // Register config
        Config.register();

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onClientSetup);

        MinecraftForge.EVENT_BUS.register(VoiceCommandListener.getInstance());

        // Register config screen only on client
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.register();
            LOGGER.info("[VoiceMod] Config screen registered");
        }

        LOGGER.info("=== Voice Command Mod Loaded ===");
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        PacketHandler.register();
        LOGGER.info("[VoiceMod] Network packets registered");
        WordConfig.load();
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        LOGGER.info("[VoiceMod] Client setup starting...");
        LOGGER.info("[VoiceMod] Starting voice listener...");
        // Until this runs, getVoiceListener returns null, which is why SVCPlugin checks for null
        // before feeding audio.
        voiceListener = new VoiceListener();
        voiceListener.setOnWordDetected(spokenText -> {
            PacketHandler.sendTriggerWord(spokenText);
        });
        voiceListener.start();
        LOGGER.info("[VoiceMod] Voice listener started!");
    }

    public static VoiceListener getVoiceListener() {
        return voiceListener;
    }
}
