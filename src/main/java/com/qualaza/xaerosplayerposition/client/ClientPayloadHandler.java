/*
 * Passes each received player-positions payload straight to PlayerPositionStore, which replaces
 * its whole server-sourced cache with the payload's entries.
 */
package com.qualaza.xaerosplayerposition.client;

import com.qualaza.xaerosplayerposition.PlayerPositionsPayload;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 将网络事件转发到客户端玩家快照仓库。
 */
public final class ClientPayloadHandler {
    private ClientPayloadHandler() {
    }

    public static void handle(PlayerPositionsPayload payload, IPayloadContext context) {
        PlayerPositionStore.updateFromServer(payload);
    }
}
