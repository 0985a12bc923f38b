// Stand-in for the Simple Voice Chat API (not Simple Voice Chat): where a plugin registers its event handlers.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent);
}
