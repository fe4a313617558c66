/*
 * Runs server-side position broadcasting and a teleport-request flow. Every 20 ticks, onServerTick
 * prunes expired state and sends a snapshot of all online players to each player whose connection
 * has the position channel. A client's TeleportRequestPayload reaches handleTeleportRequest, which
 * applies a per-requester cooldown, records a pending entry keyed by target and requester, and
 * sends the target clickable /tpaccept and /tpdeny buttons. respondToTeleportRequest consumes that
 * entry and then teleports or notifies. The two static maps hold this state and are cleared when
 * the server stops.
 */
package com.qualaza.xaerosplayerposition;

import com.qualaza.xaerosplayerposition.client.ClientPayloadHandler;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(XaerosPlayerPosition.MOD_ID)
public final class XaerosPlayerPosition {
	public static final String MOD_ID = "xaeros_playerposition";
	public static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * 20 ticks per second times 60, so a request stays valid for 1200 ticks.
	 */
	private static final long REQUEST_EXPIRY_TICKS = 20L * 60L;
	/**
	 * 100 ticks must pass between two requests from the same requester.
	 */
	private static final long REQUEST_COOLDOWN_TICKS = 20L * 5L;
	/**
	 * Maps (target, requester) to the absolute tick after which the request is invalid. A repeat
	 * request to the same target overwrites the entry and extends it.
	 */
	private static final Map<RequestKey, Long> PENDING_REQUESTS = new HashMap<>();
	/**
	 * Holds the tick of each requester's last request that got past the cooldown check.
	 */
	private static final Map<UUID, Long> LAST_REQUEST_TICKS = new HashMap<>();

	public XaerosPlayerPosition(IEventBus modEventBus) {
		modEventBus.addListener(this::registerPayloadHandlers);
		NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
		NeoForge.EVENT_BUS.addListener(this::onServerTick);
		NeoForge.EVENT_BUS.addListener(this::onServerStopped);

		LOGGER.info("Initialized {}", MOD_ID);
	}

	private void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
		// Version "1", marked optional, so a connection is not refused when the other side lacks
		// these payloads.
		PayloadRegistrar registrar = event.registrar("1").optional();

		// The client handler is referenced only on the client dist. A server registers the same
		// type with an empty handler so it can still send it.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			registrar.playToClient(
				PlayerPositionsPayload.TYPE,
				PlayerPositionsPayload.STREAM_CODEC,
				ClientPayloadHandler::handle
			);
		} else {
			registrar.playToClient(
				PlayerPositionsPayload.TYPE,
				PlayerPositionsPayload.STREAM_CODEC,
				(payload, context) -> {
				}
			);
		}

		registrar.playToServer(
			TeleportRequestPayload.TYPE,
			TeleportRequestPayload.STREAM_CODEC,
			XaerosPlayerPosition::handleTeleportPayload
		);
	}

	private static void handleTeleportPayload(TeleportRequestPayload payload, IPayloadContext context) {
		// Payloads whose context player is not a ServerPlayer are dropped.
		if (context.player() instanceof ServerPlayer requester) {
			handleTeleportRequest(requester, payload.targetUuid());
		}
	}

	private void onRegisterCommands(RegisterCommandsEvent event) {
		// The argument is the requester's UUID, which is the same value the chat buttons put after
		// the command.
		event.getDispatcher().register(Commands.literal("tpaccept").then(
			Commands.argument("requester", UuidArgument.uuid()).executes(context ->
				respondToTeleportRequest(context.getSource(), UuidArgument.getUuid(context, "requester"), true)
			)
		));

		event.getDispatcher().register(Commands.literal("tpdeny").then(
			Commands.argument("requester", UuidArgument.uuid()).executes(context ->
				respondToTeleportRequest(context.getSource(), UuidArgument.getUuid(context, "requester"), false)
			)
		));
	}

	private void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		long tick = server.getTickCount();
		// Only run once per second
		if (tick % 20L != 0L) {
			return;
		}

		// Pruning runs before the empty-player check, so stale entries go away even when nobody is
		// online.
		removeExpiredRequests(tick);

		var onlinePlayers = server.getPlayerList().getPlayers();
		if (onlinePlayers.isEmpty()) {
			return;
		}

		// The snapshot is built once and the same payload object is sent to every recipient.
		List<PlayerPositionsPayload.Entry> entries = new ArrayList<>(onlinePlayers.size());
		for (ServerPlayer player : onlinePlayers) {
			entries.add(PlayerPositionsPayload.Entry.fromPlayer(player));
		}

		PlayerPositionsPayload payload = new PlayerPositionsPayload(tick, entries);
		for (ServerPlayer target : onlinePlayers) {
			if (target.connection.hasChannel(PlayerPositionsPayload.TYPE)) {
				PacketDistributor.sendToPlayer(target, payload);
			}
		}
	}

	private void onServerStopped(ServerStoppedEvent event) {
		PENDING_REQUESTS.clear();
		LAST_REQUEST_TICKS.clear();
	}

	private static void handleTeleportRequest(ServerPlayer requester, UUID targetUuid) {
		// A request aimed at oneself is ignored silently and does not start the cooldown.
		if (targetUuid.equals(requester.getUUID())) {
			return;
		}

		MinecraftServer server = requester.getServer();
		if (server == null) {
			return;
		}

		long tick = server.getTickCount();
		Long previousTick = LAST_REQUEST_TICKS.get(requester.getUUID());
		// Example: with the previous request at tick 100, tick 180 gives 80 < 100 and the request
		// is ignored, while tick 200 passes.
		if (previousTick != null && tick - previousTick < REQUEST_COOLDOWN_TICKS) {
			return;
		}
		// The stamp is stored before the target lookup, so a request to an offline player still
		// starts the cooldown.
		LAST_REQUEST_TICKS.put(requester.getUUID(), tick);

		ServerPlayer target = server.getPlayerList().getPlayer(targetUuid);
		if (target == null) {
			requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_offline", targetUuid.toString()).withStyle(ChatFormatting.RED));
			return;
		}

		// Example: a request sent at tick 500 stays acceptable up to and including tick 1700.
		PENDING_REQUESTS.put(new RequestKey(targetUuid, requester.getUUID()), tick + REQUEST_EXPIRY_TICKS);

		Component requesterName = Component.literal(requester.getScoreboardName()).withStyle(ChatFormatting.RED);
		target.sendSystemMessage(
			Component.empty()
				.append(requesterName)
				.append(Component.translatable("message.xaeros-playerposition.tp_request").withStyle(ChatFormatting.GREEN))
		);

		// The second message holds the accept and deny buttons, separated by padding.
		target.sendSystemMessage(
			Component.empty()
				.append(buildResponseButton(true, requester.getUUID()))
				.append(Component.literal("                    ").withStyle(ChatFormatting.GREEN))
				.append(buildResponseButton(false, requester.getUUID()))
		);

		requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_sent", target.getScoreboardName()).withStyle(ChatFormatting.GREEN));
	}

	/**
	 * Builds a coloured label that runs the matching command for this requester when clicked and
	 * shows a hover hint.
	 */
	private static Component buildResponseButton(boolean accept, UUID requesterUuid) {
		String command = accept ? "/tpaccept " + requesterUuid : "/tpdeny " + requesterUuid;
		MutableComponent label = Component.translatable(accept ? "message.xaeros-playerposition.tp_accept" : "message.xaeros-playerposition.tp_deny");
		Component hover = Component.translatable(accept ? "message.xaeros-playerposition.tp_accept_hover" : "message.xaeros-playerposition.tp_deny_hover");

		return label.withStyle(style -> style
			.withColor(accept ? ChatFormatting.GREEN : ChatFormatting.RED)
			.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
			.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover)));
	}

	private static int respondToTeleportRequest(CommandSourceStack source, UUID requesterUuid, boolean accept) throws CommandSyntaxException {
		// Throws when the source is not a player, so only a player can respond.
		ServerPlayer responder = source.getPlayerOrException();
		MinecraftServer server = responder.getServer();
		if (server == null) {
			return 0;
		}

		long tick = server.getTickCount();
		// The key is (responder, requester), matching how the request was stored. remove consumes
		// the entry on every path, so a second click reports the request as invalid.
		Long expiresAt = PENDING_REQUESTS.remove(new RequestKey(responder.getUUID(), requesterUuid));
		// This check covers the gap between 20-tick prunes. With expiry at 1700, tick 1700 is
		// still valid and tick 1701 is not.
		if (expiresAt == null || expiresAt < tick) {
			responder.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_invalid").withStyle(ChatFormatting.RED));
			return 0;
		}

		ServerPlayer requester = server.getPlayerList().getPlayer(requesterUuid);
		if (requester == null) {
			responder.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_offline", requesterUuid.toString()).withStyle(ChatFormatting.RED));
			return 0;
		}

		if (accept) {
			// Fires the teleport-command event. Listeners may cancel it or change the destination,
			// which is why the event's target coordinates are used below.
			var teleportEvent = EventHooks.onEntityTeleportCommand(requester, responder.getX(), responder.getY(), responder.getZ());
			if (teleportEvent.isCanceled()) {
				requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_blocked").withStyle(ChatFormatting.RED));
				responder.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_blocked").withStyle(ChatFormatting.RED));
				return 0;
			}

			// Moves the requester into the responder's level and copies the responder's facing.
			requester.teleportTo(
				responder.serverLevel(),
				teleportEvent.getTargetX(),
				teleportEvent.getTargetY(),
				teleportEvent.getTargetZ(),
				responder.getYRot(),
				responder.getXRot()
			);

			requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_accepted", responder.getScoreboardName()).withStyle(ChatFormatting.GREEN));
			responder.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_done", requester.getScoreboardName()).withStyle(ChatFormatting.GREEN));
		} else {
			requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_denied", responder.getScoreboardName()).withStyle(ChatFormatting.RED));
		}

		// A return value of 1 reports success to the command dispatcher. The failure paths above
		// return 0.
		return 1;
	}

	/**
	 * Drops requests past their expiry and cooldown stamps that no longer block. Example: at tick
	 * 1000, stamps at tick 900 or earlier are removed.
	 */
	private static void removeExpiredRequests(long tick) {
		PENDING_REQUESTS.values().removeIf(expiresAt -> expiresAt < tick);
		LAST_REQUEST_TICKS.values().removeIf(lastTick -> tick - lastTick >= REQUEST_COOLDOWN_TICKS);
	}

	/**
	 * The record's generated equality over both UUIDs makes requests from different requesters to
	 * one target separate entries.
	 */
	private record RequestKey(UUID targetUuid, UUID requesterUuid) {
	}
}
