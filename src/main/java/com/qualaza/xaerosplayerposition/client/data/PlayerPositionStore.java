/*
 * Caches player positions from two sources. One is the server payload, which can cover every
 * dimension and is replaced whole each time it arrives. The other is a local snapshot of the
 * players in the client's loaded level, refreshed every ten game ticks. Server data counts as
 * fresh for five seconds after it arrives. getPlayersForRender merges the two sources, with local
 * entries winning per UUID, and getKnownPlayerNames joins both caches with the tab list for the
 * filter screen. All state is static and is reset by clear on logout.
 */
package com.qualaza.xaerosplayerposition.client.data;

import com.qualaza.xaerosplayerposition.PlayerPositionsPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * 客户端玩家位置仓库。
 * - Neoforge 服务端发送的数据（可跨维度）
 * - 本地客户端在线玩家快照（用于服务端缺失时回退）
 */
public final class PlayerPositionStore {
	private static final Map<UUID, TrackedPlayer> LOCAL_PLAYERS = new HashMap<>();
	private static final Map<UUID, TrackedPlayer> SERVER_PLAYERS = new HashMap<>();
	/**
	 * -1 marks that no snapshot has been taken; game time is never negative, so -1 can never match
	 * a real tick.
	 */
	private static long lastLocalUpdateTick = -1L;
	private static long lastServerUpdateMs = -1L;

	private PlayerPositionStore() {
	}

	public static void clear() {
		LOCAL_PLAYERS.clear();
		SERVER_PLAYERS.clear();
		lastLocalUpdateTick = -1L;
		lastServerUpdateMs = -1L;
	}

	/**
	 * 网络包到达时整体替换客户端缓存。
	 */
	public static void updateFromServer(PlayerPositionsPayload payload) {
		SERVER_PLAYERS.clear();
		for (PlayerPositionsPayload.Entry entry : payload.entries()) {
			SERVER_PLAYERS.put(entry.uuid(), new TrackedPlayer(
				entry.uuid(),
				entry.name(),
				entry.dimensionId(),
				entry.x(),
				entry.y(),
				entry.z(),
				entry.yaw()
			));
		}
		lastServerUpdateMs = System.currentTimeMillis();
	}

	/**
	 * 本地快照：只更新“当前客户端维度”下的玩家位置。
	 * 在服务器没有新增数据时可提供兜底显示。
	 */
	public static void updateLocalSnapshot(Minecraft minecraft) {
		// Without a level there is nothing to snapshot. The stale list is dropped and the tick
		// marker is reset, so the first qualifying tick in the next level always refreshes.
		if (minecraft.level == null) {
			LOCAL_PLAYERS.clear();
			lastLocalUpdateTick = -1;
			return;
		}

		long tick = minecraft.level.getGameTime();
		// 节制更新频率，避免每帧复制玩家列表。
		if (tick == lastLocalUpdateTick || tick % 10L != 0L) {
			return;
		}
		lastLocalUpdateTick = tick;

		LOCAL_PLAYERS.clear();
		// Every local entry gets the client's current dimension, because the client level holds
		// only the players in that dimension.
		String dimensionId = minecraft.level.dimension().location().toString();
		for (AbstractClientPlayer player : minecraft.level.players()) {
			LOCAL_PLAYERS.put(player.getUUID(), new TrackedPlayer(
				player.getUUID(),
				player.getScoreboardName(),
				dimensionId,
				player.getX(),
				player.getY(),
				player.getZ(),
				player.getYRot()
			));
		}
	}

	public static Collection<TrackedPlayer> getPlayersForRender() {
		UUID localUuid = getLocalPlayerUuid();
		if (localUuid == null) {
			// 在主菜单等上下文中不存在本地玩家，返回服务端优先/本地兜底。
			return hasFreshServerData() ? SERVER_PLAYERS.values() : LOCAL_PLAYERS.values();
		}

		// This branch builds a new map on each call. The branch above returns the live cache view
		// instead.
		Map<UUID, TrackedPlayer> merged = new HashMap<>();
		// 先放入服务端数据做底。
		if (hasFreshServerData()) {
			for (TrackedPlayer player : SERVER_PLAYERS.values()) {
				merged.put(player.uuid(), player);
			}
		}
		// 本地快照优先，覆盖同一玩家的服务端数据。
		for (TrackedPlayer player : LOCAL_PLAYERS.values()) {
			merged.put(player.uuid(), player);
		}
		return merged.values();
	}

	public static List<String> getKnownPlayerNames(Minecraft minecraft) {
		// A HashSet removes only exact duplicates, so the same name in different letter case is
		// listed twice.
		Set<String> names = new HashSet<>();
		for (TrackedPlayer tracked : LOCAL_PLAYERS.values()) {
			names.add(tracked.name());
		}
		for (TrackedPlayer tracked : SERVER_PLAYERS.values()) {
			names.add(tracked.name());
		}
		// Tab-list names are added whenever a connection exists, so the filter screen can list
		// players even before either cache has filled.
		if (minecraft != null && minecraft.getConnection() != null) {
			for (PlayerInfo entry : minecraft.getConnection().getOnlinePlayers()) {
				names.add(entry.getProfile().getName());
			}
		}
		List<String> sorted = new ArrayList<>(names);
		// Natural String order is case-sensitive, so names starting with an uppercase letter sort
		// before lowercase ones.
		sorted.sort(Comparator.naturalOrder());
		return sorted;
	}

	public static boolean hasFreshServerData() {
		if (lastServerUpdateMs < 0) {
			return false;
		}
		// Math.abs also bounds a clock that moves backwards. An update 4999 ms old is fresh; one
		// 5000 ms old is stale.
		return Math.abs(System.currentTimeMillis() - lastServerUpdateMs) < 5000L;
	}

	private static UUID getLocalPlayerUuid() {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.player == null ? null : minecraft.player.getUUID();
	}

}
