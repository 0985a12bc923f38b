// Stand-in for Minecraft 1.20.1's ServerPlayer (not the game): a named player that prints each message as the
// player would see it, "[chat] ..." or "[action bar] ...", and keeps them in order.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "player")), level);
        this.name = name;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Printed and kept here; the game sends it to the client.
        String line = (actionBar ? "[action bar] " : "[chat] ") + message.getString();
        messages.add(line);
        System.out.println("<" + name + "> " + line);
    }
}
