// Stand-in for Minecraft 1.20.1's Registry (not the game).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    boolean m_7804_(ResourceLocation id);

    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);
}
