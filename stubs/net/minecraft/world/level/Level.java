// Stand-in for Minecraft 1.20.1's Level (not the game).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public abstract class Level {
    public abstract boolean m_7967_(Entity entity);
}
