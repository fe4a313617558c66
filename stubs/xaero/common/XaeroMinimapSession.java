// Stand-in for Xaero's minimap XaeroMinimapSession: one session per connection to a server, holding its processor.
package xaero.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

import xaero.common.minimap.MinimapProcessor;

public class XaeroMinimapSession {
    private static XaeroMinimapSession current;
    private final ClientPacketListener connection;
    private final MinimapProcessor processor = new MinimapProcessor();

    private XaeroMinimapSession(ClientPacketListener connection) {
        this.connection = connection;
    }

    public static XaeroMinimapSession getCurrentSession() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return null;
        }
        if (current == null || current.connection != connection) {
            current = new XaeroMinimapSession(connection);
        }
        return current;
    }

    public MinimapProcessor getMinimapProcessor() {
        return processor;
    }
}
