// Stand-in for Forge's IEventBus (not Forge).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Listens for the event type that the consumer takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Listens with each @SubscribeEvent method of the object, for the event type that it takes. */
    void register(Object target);

    /** Hands the event to every listener of its type, in the order they came. */
    void post(Event event);
}
