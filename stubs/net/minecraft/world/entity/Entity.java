// Stand-in for Minecraft 1.20.1's Entity (not the game): a type, a level, a UUID, a position and a yaw.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }

    /**
     * Always the type's name, where Minecraft's entities give their custom name first when they
     * have one.
     */
    public Component m_7755_() { return type.m_20676_(); }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float m_146908_() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public EntityType<?> m_6095_() { return type; }
}
