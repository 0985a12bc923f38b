// Stand-in for Minecraft 1.20.1's client (not the game): the one instance that the start makes, its game
// directory and font, the world that the start hands it, a queue of tasks for the game thread and the screen shown.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public final File f_91069_;
    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public ClientPacketListener connection;
    public Screen screen;
    public final int guiWidth = 854, guiHeight = 480;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public ClientPacketListener m_91403_() { return connection; }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks on the game thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void m_91152_(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }
}
