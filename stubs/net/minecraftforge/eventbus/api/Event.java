// Stand-in for Forge's Event (not Forge).
package net.minecraftforge.eventbus.api;

/**
 * No cancel or result here, unlike Forge's.
 */
public class Event {
}
