// The start: a stand-in launcher that plays Minecraft's and Forge's part for the mod (not the game). It makes
// the Minecraft instance in the working directory, constructs the @Mod class named by META-INF/mods.toml, posts
// the common setup, starts an integrated server with one player, posts the client setup, loads the Simple Voice
// Chat plugin and then runs the game thread: Minecraft's tasks and 20 server ticks a second, until stopped.
// SVC_RECORDING may name a 48 kHz mono S16_LE raw recording: Simple Voice Chat's capture of the player.
package launch;

import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class GameStart {
    public static final int FRAME_SAMPLES = 960;   // 20 ms at 48 kHz

    public final Minecraft minecraft = new Minecraft(new File("").getAbsoluteFile());
    public final MinecraftServer server = new MinecraftServer();
    public ServerPlayer player;
    private final List<Consumer<ClientSoundEvent>> soundHandlers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        GameStart game = new GameStart();
        game.start();
        String recording = System.getenv("SVC_RECORDING");
        if (recording != null) {
            byte[] pcm = Files.readAllBytes(Path.of(recording));
            new Thread(() -> game.streamVoiceChat(pcm), "Simple Voice Chat").start();
        }
        while (true) {
            game.tick();
            Thread.sleep(50);
        }
    }

    public void start() throws Exception {
        URL modsToml = GameStart.class.getResource("/META-INF/mods.toml");
        Config mod = TomlFormat.instance().createParser().parse(modsToml).<List<Config>>get("mods").get(0);
        String modId = mod.get("modId");
        Path classes = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> modClasses = new ArrayList<>(), plugins = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, GameStart.class.getClassLoader());
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId)) modClasses.add(type);
                if (type.isAnnotationPresent(ForgeVoicechatPlugin.class)) plugins.add(type);
            }
        }
        ModLoadingContext.get().setActiveModId(modId);
        for (Class<?> type : modClasses) type.getConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());

        ServerLifecycleHooks.setCurrentServer(server);
        player = new ServerPlayer(server.overworld, "Dev");
        player.m_6034_(0, 64, 0);
        server.m_6846_().players.add(player);
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer();
        minecraft.connection = new ClientPacketListener(player);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());

        for (Class<?> type : plugins) {
            VoicechatPlugin plugin = (VoicechatPlugin) type.getConstructor().newInstance();
            plugin.initialize(new VoicechatApi() {});
            plugin.registerEvents(this::registerEvent);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        if (eventClass == ClientSoundEvent.class) soundHandlers.add((Consumer<ClientSoundEvent>) onEvent);
    }

    /** One turn of the game thread: Minecraft's queued tasks, then a server tick. */
    public void tick() {
        minecraft.runTasks();
        server.tick();
    }

    /** Posts a 48 kHz mono S16_LE recording as ClientSoundEvents of 960 samples, one every 20 ms. */
    public void streamVoiceChat(byte[] pcm) {
        for (int offset = 0; offset + 2 * FRAME_SAMPLES <= pcm.length; offset += 2 * FRAME_SAMPLES) {
            short[] frame = new short[FRAME_SAMPLES];
            ByteBuffer.wrap(pcm, offset, 2 * FRAME_SAMPLES).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(frame);
            for (Consumer<ClientSoundEvent> handler : soundHandlers) handler.accept(() -> frame);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
