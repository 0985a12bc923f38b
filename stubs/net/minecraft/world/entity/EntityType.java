// Stand-in for Minecraft 1.20.1's EntityType (not the game): a category, a description id, a display name
// and a way to make a new entity of the type.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;
    private final String descriptionId, displayName;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category, String descriptionId,
                      String displayName) {
        this.factory = factory;
        this.category = category;
        this.descriptionId = descriptionId;
        this.displayName = displayName;
    }

    public MobCategory m_20674_() { return category; }

    public String m_20675_() { return descriptionId; }

    /**
     * Literal text here; the game translates the description id.
     */
    public Component m_20676_() { return Component.m_237113_(displayName); }

    public T m_20615_(Level level) { return factory.apply(this, level); }
}
