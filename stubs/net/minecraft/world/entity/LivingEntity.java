// Stand-in for Minecraft 1.20.1's LivingEntity (not the game): every mob of the stand-in registry is one.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }
}
