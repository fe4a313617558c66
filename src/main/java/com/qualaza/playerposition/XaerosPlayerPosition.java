/*
 * Forge mod entry point that registers three messages on one channel, pushes player positions and
 * the world seed to clients, and runs player-to-player teleport requests. onServerTick runs every
 * 20 ticks: it prunes stale request state, then broadcasts one shared snapshot to every online
 * player. A player who logs in gets a snapshot at once. A TeleportRequestPayload reaches
 * handleTeleportRequest, which applies a per-requester cooldown, records a pending entry keyed by
 * target and requester, and sends the target clickable /tpaccept and /tpdeny buttons.
 * respondToTeleportRequest consumes that entry when the target answers.
 */
package com.qualaza.playerposition;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

@Mod(XaerosPlayerPosition.MOD_ID)
public final class XaerosPlayerPosition {
    public static final String MOD_ID = "xaeros_playerposition";
    public static final String VERSION = "1.0.1";

    public static final ResourceLocation CHANNEL_ID = new ResourceLocation(MOD_ID, "main");

    private static final String PROTOCOL = "1";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both version checks accept only an exact PROTOCOL match, so the channel rejects a peer that
     * reports a different protocol string.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            CHANNEL_ID,
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * These are client-side hooks read by the payload handlers inside queued work. They are
     * volatile so a value set on another thread is seen there, and null means incoming payloads
     * are dropped.
     */
    public static volatile Consumer<PlayerPositionsPayload> POSITION_RECEIVER;

    public static volatile BiConsumer<Integer, Long> WORLD_SEED_RECEIVER;
    /**
     * 20 × 60 = 1200 ticks, one minute at the normal 20 ticks per second. The 100-tick cooldown is
     * five seconds.
     */
    private static final long REQUEST_EXPIRY_TICKS = 20L * 60L;
    private static final long REQUEST_COOLDOWN_TICKS = 100L;

    /**
     * Keyed by (target, requester); the value is the tick after which the request counts as
     * expired.
     */
    private static final Map<RequestKey, Long> PENDING_REQUESTS = new HashMap<>();
    /**
     * Maps a requester UUID to the tick of their last accepted attempt. An absent entry means no
     * cooldown applies.
     */
    private static final Map<UUID, Long> LAST_REQUEST_TICKS = new HashMap<>();

    /**
     * Message ids come from registration order, so client and server must register the three
     * messages in the same sequence for ids to match.
     */
    private static int nextMessageId = 0;

    public XaerosPlayerPosition() {
        registerNetworkMessages();

        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("Initialized {} {}", MOD_ID, VERSION);
    }

    private static void registerNetworkMessages() {
        // After the first registration the counter is nonzero, so a second constructor call does
        // not register the messages again.
        if (nextMessageId != 0) {
            return;
        }

        NETWORK.registerMessage(
                nextMessageId++,
                PlayerPositionsPayload.class,
                PlayerPositionsPayload::encode,
                PlayerPositionsPayload::decode,
                PlayerPositionsPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        NETWORK.registerMessage(
                nextMessageId++,
                WorldSeedPayload.class,
                WorldSeedPayload::encode,
                WorldSeedPayload::decode,
                WorldSeedPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        NETWORK.registerMessage(
                nextMessageId++,
                TeleportRequestPayload.class,
                TeleportRequestPayload::encode,
                TeleportRequestPayload::decode,
                TeleportRequestPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to the END phase makes the work below run once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }

        // The work runs on ticks 0, 20, 40 and so on; tick 21 does nothing. Pruning comes before
        // the broadcast and uses the same tick value.
        if (server.m_129921_() % 20 == 0) {
            removeExpiredRequests(server.m_129921_());
            broadcastSnapshot(server);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // These commands take the requester's UUID. buildResponseButton emits exactly these
        // command strings, so clicking a chat button lands here.
        event.getDispatcher().register(
                Commands.m_82127_("tpaccept")
                        .then(Commands.m_82129_("requester", UuidArgument.m_113850_())
                                .executes(context -> respondToTeleportRequest(
                                        context.getSource(),
                                        UuidArgument.m_113853_(context, "requester"),
                                        true
                                )))
        );

        event.getDispatcher().register(
                Commands.m_82127_("tpdeny")
                        .then(Commands.m_82129_("requester", UuidArgument.m_113850_())
                                .executes(context -> respondToTeleportRequest(
                                        context.getSource(),
                                        UuidArgument.m_113853_(context, "requester"),
                                        false
                                )))
        );
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (player.m_20194_() == null) {
            return;
        }

        // The new player gets a snapshot immediately instead of waiting up to 20 ticks for the
        // next broadcast.
        sendSnapshot(player.m_20194_(), player);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID uuid = player.m_20148_();

        // Drops every pending request in which the leaving player is either target or requester,
        // so a later /tpaccept naming them finds nothing. The cooldown entry is dropped too, so
        // rejoining resets it.
        PENDING_REQUESTS.keySet().removeIf(key ->
                key.targetUuid().equals(uuid) || key.requesterUuid().equals(uuid)
        );

        LAST_REQUEST_TICKS.remove(uuid);
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // The maps are static, so without clearing they would carry entries and tick values into a
        // later server started in the same process.
        PENDING_REQUESTS.clear();
        LAST_REQUEST_TICKS.clear();
    }

    static void handleTeleportRequest(ServerPlayer requester, UUID targetUuid) {
        if (requester == null || targetUuid == null) {
            return;
        }

        // A request targeting oneself is ignored before any cooldown is recorded.
        if (targetUuid.equals(requester.m_20148_())) {
            return;
        }

        MinecraftServer server = requester.m_20194_();
        if (server == null) {
            return;
        }

        long tick = server.m_129921_();
        Long previousTick = LAST_REQUEST_TICKS.get(requester.m_20148_());

        // For example, with the last attempt at tick 1000, a request at 1050 gives 50 < 100 and is
        // silently dropped; one at 1100 goes through.
        if (previousTick != null && tick - previousTick < REQUEST_COOLDOWN_TICKS) {
            return;
        }

        ServerPlayer target = server.m_6846_().m_11259_(targetUuid);

        if (target == null) {
            requester.m_213846_(Component.m_237110_(
                    "message.xaeros_playerposition.tp_offline",
                    targetUuid.toString()
            ).m_130940_(ChatFormatting.RED));

            // An offline target still starts the cooldown, so repeated requests naming absent
            // players are throttled as well.
            LAST_REQUEST_TICKS.put(requester.m_20148_(), tick);
            return;
        }

        LAST_REQUEST_TICKS.put(requester.m_20148_(), tick);
        // put replaces any earlier request from this requester to this target, so the newest
        // request sets the expiry to tick + 1200.
        PENDING_REQUESTS.put(
                new RequestKey(targetUuid, requester.m_20148_()),
                tick + REQUEST_EXPIRY_TICKS
        );

        Component requesterName = Component.m_237113_(requester.m_6302_())
                .m_130940_(ChatFormatting.RED);

        target.m_213846_(
                Component.m_237119_()
                        .m_7220_(requesterName)
                        .m_7220_(Component.m_237115_("message.xaeros_playerposition.tp_request")
                                .m_130940_(ChatFormatting.GREEN))
        );

        // Sends the accept button, a run of spaces and the deny button as one chat line, each
        // button carrying the requester's UUID.
        target.m_213846_(
                Component.m_237119_()
                        .m_7220_(buildResponseButton(true, requester.m_20148_()))
                        .m_7220_(Component.m_237113_("                    ")
                                .m_130940_(ChatFormatting.GREEN))
                        .m_7220_(buildResponseButton(false, requester.m_20148_()))
        );

        requester.m_213846_(Component.m_237110_(
                "message.xaeros_playerposition.tp_sent",
                target.m_6302_()
        ).m_130940_(ChatFormatting.GREEN));
    }

    /**
     * Builds a translated, colored label whose click runs the matching tpaccept or tpdeny command
     * with the requester UUID, plus translated hover text.
     */
    private static Component buildResponseButton(boolean accept, UUID requesterUuid) {
        String command = accept
                ? "/tpaccept " + requesterUuid
                : "/tpdeny " + requesterUuid;

        return Component.m_237115_(accept
                        ? "message.xaeros_playerposition.tp_accept"
                        : "message.xaeros_playerposition.tp_deny")
                .m_130938_(style -> style
                        .m_131140_(accept ? ChatFormatting.GREEN : ChatFormatting.RED)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                        .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130831_,
                                Component.m_237115_(accept
                                        ? "message.xaeros_playerposition.tp_accept_hover"
                                        : "message.xaeros_playerposition.tp_deny_hover")
                        )));
    }

    private static int respondToTeleportRequest(
            CommandSourceStack source,
            UUID requesterUuid,
            boolean accept
    ) throws CommandSyntaxException {
        ServerPlayer responder = source.m_81375_();

        MinecraftServer server = responder.m_20194_();
        if (server == null) {
            return 0;
        }

        long tick = server.m_129921_();

        // The responder is the target, so this key matches the (target, requester) key stored in
        // handleTeleportRequest. Removing before the expiry check means a request can be answered
        // only once, and an expired one is discarded as well.
        Long expiresAt = PENDING_REQUESTS.remove(new RequestKey(
                responder.m_20148_(),
                requesterUuid
        ));

        // Expiry is strict: a request sent at tick 1000 expires at 2200, so answering at 2200
        // still works and 2201 reports it invalid. The pruning every 20 ticks uses the same strict
        // comparison.
        if (expiresAt == null || expiresAt < tick) {
            responder.m_213846_(Component.m_237115_("message.xaeros_playerposition.tp_invalid")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        ServerPlayer requester = server.m_6846_().m_11259_(requesterUuid);

        if (requester == null) {
            responder.m_213846_(Component.m_237110_(
                    "message.xaeros_playerposition.tp_offline",
                    requesterUuid.toString()
            ).m_130940_(ChatFormatting.RED));
            return 0;
        }

        if (accept) {
            // Posting Forge's teleport-command event lets other handlers cancel the move or change
            // its target. post returns true when the event was cancelled.
            EntityTeleportEvent.TeleportCommand teleportEvent =
                    new EntityTeleportEvent.TeleportCommand(
                            requester,
                            responder.m_20185_(),
                            responder.m_20186_(),
                            responder.m_20189_()
                    );

            // A cancelled event or a non-finite adjusted coordinate blocks the teleport, and both
            // players are told.
            if (MinecraftForge.EVENT_BUS.post(teleportEvent)
                    || !isFinite(teleportEvent.getTargetX())
                    || !isFinite(teleportEvent.getTargetY())
                    || !isFinite(teleportEvent.getTargetZ())) {
                requester.m_213846_(Component.m_237115_("message.xaeros_playerposition.tp_blocked")
                        .m_130940_(ChatFormatting.RED));

                responder.m_213846_(Component.m_237115_("message.xaeros_playerposition.tp_blocked")
                        .m_130940_(ChatFormatting.RED));

                return 0;
            }

            // Moves the requester into the responder's level at the event's possibly adjusted
            // coordinates, using the responder's two rotation values.
            requester.m_8999_(
                    responder.m_284548_(),
                    teleportEvent.getTargetX(),
                    teleportEvent.getTargetY(),
                    teleportEvent.getTargetZ(),
                    responder.m_146908_(),
                    responder.m_146909_()
            );

            requester.m_213846_(Component.m_237110_(
                    "message.xaeros_playerposition.tp_accepted",
                    responder.m_6302_()
            ).m_130940_(ChatFormatting.GREEN));

            responder.m_213846_(Component.m_237110_(
                    "message.xaeros_playerposition.tp_done",
                    requester.m_6302_()
            ).m_130940_(ChatFormatting.GREEN));
        } else {
            // A denial only notifies the requester. Both branches return 1, which the command
            // dispatcher treats as a successful run.
            requester.m_213846_(Component.m_237110_(
                    "message.xaeros_playerposition.tp_denied",
                    responder.m_6302_()
            ).m_130940_(ChatFormatting.RED));
        }

        return 1;
    }

    private static boolean isFinite(double value) {
        return Double.isFinite(value);
    }

    /**
     * Pending requests go once their expiry tick has passed. Cooldown entries go once the cooldown
     * has elapsed, since an absent entry already means no cooldown; for example, the last attempt
     * at 1000 is removed by a prune at 1100.
     */
    private static void removeExpiredRequests(long tick) {
        PENDING_REQUESTS.values().removeIf(expiresAt -> expiresAt < tick);
        LAST_REQUEST_TICKS.values().removeIf(lastTick ->
                tick - lastTick >= REQUEST_COOLDOWN_TICKS
        );
    }

    private static void broadcastSnapshot(MinecraftServer server) {
        // Returning on an empty list skips building a snapshot when no player is online.
        List<ServerPlayer> players = server.m_6846_().m_11314_();

        if (players.isEmpty()) {
            return;
        }

        // One snapshot is built per broadcast and shared by every recipient, so all of them get
        // the same tick and entries.
        Snapshot snapshot = createSnapshot(server, players);

        for (ServerPlayer target : players) {
            sendSnapshot(target, snapshot);
        }
    }

    /**
     * Sends to a single target, but the snapshot still covers every player on the server's list.
     */
    private static void sendSnapshot(MinecraftServer server, ServerPlayer target) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();

        if (players.isEmpty()) {
            return;
        }

        sendSnapshot(target, createSnapshot(server, players));
    }

    /**
     * The positions payload is sent to the target before the seed payload.
     */
    private static void sendSnapshot(ServerPlayer target, Snapshot snapshot) {
        NETWORK.send(
                PacketDistributor.PLAYER.with(() -> target),
                snapshot.positions()
        );

        NETWORK.send(
                PacketDistributor.PLAYER.with(() -> target),
                snapshot.seed()
        );
    }

    private static Snapshot createSnapshot(MinecraftServer server, List<ServerPlayer> players) {
        int tick = server.m_129921_();
        List<PlayerPositionsPayload.Entry> entries = new ArrayList<>(players.size());

        for (ServerPlayer player : players) {
            entries.add(PlayerPositionsPayload.Entry.fromPlayer(player));
        }

        ServerLevel overworld = server.m_129783_();
        // The seed falls back to 0 when the server returns no overworld level.
        long seed = overworld == null ? 0L : overworld.m_7328_();

        return new Snapshot(
                new PlayerPositionsPayload(tick, entries),
                new WorldSeedPayload(tick, seed)
        );
    }

    /**
     * Record equality covers both UUIDs, so a freshly built key in respondToTeleportRequest finds
     * the stored entry.
     */
    private record RequestKey(UUID targetUuid, UUID requesterUuid) {
    }

    /**
     * Holds the two payloads built from the same tick, so a recipient receives matching tick
     * values.
     */
    private record Snapshot(
            PlayerPositionsPayload positions,
            WorldSeedPayload seed
    ) {
    }
}
