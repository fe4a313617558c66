// Stand-in for Forge's ClientPlayerNetworkEvent: the client leaving a server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries nothing here; Forge's LoggingOut holds the player and connection.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
