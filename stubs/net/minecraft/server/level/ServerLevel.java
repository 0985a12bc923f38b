// Stand-in for Minecraft 1.20.1's ServerLevel (not the game): keeps the entities added to it, nothing more.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<Entity> entities = new CopyOnWriteArrayList<>();

    /**
     * Never refuses, unlike the game.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }
}
