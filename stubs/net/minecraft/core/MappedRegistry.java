// Stand-in for Minecraft 1.20.1's MappedRegistry (not the game): ids and values in the order registered.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public T register(ResourceLocation id, T value) {
        values.put(id, value);
        return value;
    }

    @Override
    public boolean m_7804_(ResourceLocation id) { return values.containsKey(id); }

    /**
     * An unknown id gives null here, where Minecraft's defaulted registry gives its default value.
     */
    @Override
    public T m_7745_(ResourceLocation id) { return values.get(id); }

    @Override
    public ResourceLocation m_7981_(T value) {
        for (Map.Entry<ResourceLocation, T> entry : values.entrySet())
            if (entry.getValue() == value) return entry.getKey();
        return null;
    }

    @Override
    public Iterator<T> iterator() { return values.values().iterator(); }
}
