// Stand-in for Minecraft's ClientPacketListener: the client's connection state, its tab list and the server's channels.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private final Connection connection = new Connection();
    private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

    public Map<UUID, PlayerInfo> playerInfos() {
        return playerInfos;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return playerInfos.values();
    }

    public PlayerInfo getPlayerInfo(UUID uuid) {
        return playerInfos.get(uuid);
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.remoteChannels.contains(type.id().toString());
    }

    public Connection getConnection() {
        return connection;
    }

    public Collection<PlayerInfo> m_105142_() { return getOnlinePlayers(); }

    public PlayerInfo m_104949_(UUID uuid) { return getPlayerInfo(uuid); }

    public Connection m_104910_() { return getConnection(); }
}
