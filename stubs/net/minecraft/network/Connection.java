// Stand-in for Minecraft's Connection: the client's link to the server, naming the mod channels the server offers.
package net.minecraft.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    /** Channel ids ("namespace:path") that the server side of this connection registered. */
    public final Set<String> remoteChannels = new HashSet<>();
    /** The server end of this in-memory connection. */
    public ServerPlayer serverPlayer;
}
