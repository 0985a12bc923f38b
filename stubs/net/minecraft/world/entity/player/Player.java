// Stand-in for Minecraft 1.20.1's Player (not the game).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(EntityType<?> type, Level level) { super(type, level); }

    /** Shows a message: a chat line, or over the hotbar when actionBar is true. */
    public abstract void m_5661_(Component message, boolean actionBar);
}
