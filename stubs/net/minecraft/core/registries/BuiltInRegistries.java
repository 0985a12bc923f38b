// Stand-in for Minecraft 1.20.1's BuiltInRegistries (not the game): a few vanilla entity types; another mod's
// types are added with register.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;

public class BuiltInRegistries {
    private static final MappedRegistry<EntityType<?>> ENTITY_TYPES = new MappedRegistry<>();
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = ENTITY_TYPES;

    static {
        register("minecraft:zombie", MobCategory.MONSTER, "Zombie");
        register("minecraft:creeper", MobCategory.MONSTER, "Creeper");
        register("minecraft:skeleton", MobCategory.MONSTER, "Skeleton");
        register("minecraft:spider", MobCategory.MONSTER, "Spider");
        register("minecraft:blaze", MobCategory.MONSTER, "Blaze");
        register("minecraft:cow", MobCategory.CREATURE, "Cow");
        register("minecraft:pig", MobCategory.CREATURE, "Pig");
        register("minecraft:player", MobCategory.MISC, "Player");
    }

    /**
     * Adds a type at any time, unlike Minecraft, whose built-in registries are frozen after
     * bootstrap and refuse new entries.
     */
    public static EntityType<LivingEntity> register(String id, MobCategory category, String displayName) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        String descriptionId = "entity." + key.m_135827_() + "." + key.getPath();
        EntityType<LivingEntity> type = new EntityType<>(LivingEntity::new, category, descriptionId, displayName);
        ENTITY_TYPES.register(key, type);
        return type;
    }
}
