// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server-side connection and the channels its client registered.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
    /** Channel ids ("namespace:path") that this player's client registered; empty for a player without this client. */
    public final Set<String> channels = new HashSet<>();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type.id().toString());
    }
}
