/*
 * Server side of the teleport invite flow. init registers the payload and its receiver, plus the
 * /tpaccept and /tpdeny commands. Each client request runs on the server thread, is recorded in
 * PENDING_REQUESTS under the target, and reaches the target as clickable accept and deny text that
 * runs those commands with the requester's UUID. A command acts only if it consumes a matching
 * pending entry, and then it either teleports the requester to the accepter or reports the
 * refusal.
 */
package com.qualaza.xaerosplayerposition.social;

import com.qualaza.xaerosplayerposition.payload.TeleportRequestPayload;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5242;

/**
 * 服务端 Teleport 请求处理器
 * - 监听 TeleportRequestPayload 并发送可点击的邀请
 * - 注册 /tpaccept 和 /tpdeny，处理接受/拒绝
 */
public final class TeleportRequestHandler {

    /**
     * The key is the target's UUID and the value is the set of requester UUIDs waiting on that
     * target. Because the value is a concurrent key set, duplicate requests from one player
     * collapse into a single entry.
     */
    private static final Map<UUID, Set<UUID>> PENDING_REQUESTS = new ConcurrentHashMap<>();

    private TeleportRequestHandler() {}

    public static void init() {
        PayloadTypeRegistry.playC2S().register(TeleportRequestPayload.ID, TeleportRequestPayload.CODEC);
        // The network callback hands its work to the server through execute, so request handling
        // touches players and PENDING_REQUESTS on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(TeleportRequestPayload.ID, (payload, context) ->
            context.server().execute(() -> handleTeleportRequest(context.player(), payload.targetUuid()))
        );

        registerTeleportCommands();
    }

    private static void registerTeleportCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /tpaccept <requester>
            dispatcher.register(class_2170.method_9247("tpaccept")
                .then(class_2170.method_9244("requester", class_5242.method_27643())
                    .executes(ctx -> respondToTeleportRequest(ctx.getSource(), class_5242.method_27645(ctx, "requester"), true))));

            // /tpdeny <requester>
            dispatcher.register(class_2170.method_9247("tpdeny")
                .then(class_2170.method_9244("requester", class_5242.method_27643())
                    .executes(ctx -> respondToTeleportRequest(ctx.getSource(), class_5242.method_27645(ctx, "requester"), false))));
        });
    }

    private static void handleTeleportRequest(class_3222 requester, UUID targetUuid) {
        // A request aimed at oneself is dropped without any message.
        if (targetUuid.equals(requester.method_5667())) return;

        // Looks up the target by UUID in the server's player list; a null result is treated as
        // offline.
        class_3222 target = requester.method_51469().method_8503().method_3760().method_14602(targetUuid);
        if (target == null) {
            requester.method_64398(class_2561.method_43469("message.xaeros-playerposition.tp_offline", targetUuid.toString()).method_27692(class_124.field_1061));
            return;
        }

        // The request is recorded before any message goes out, so the buttons sent next always
        // have an entry to consume. A repeat request adds nothing to the set but still resends the
        // messages.
        PENDING_REQUESTS.computeIfAbsent(target.method_5667(), k -> ConcurrentHashMap.newKeySet()).add(requester.method_5667());

        class_2561 requesterName = class_2561.method_43470(requester.method_5820()).method_27692(class_124.field_1061);
        target.method_64398(class_2561.method_43473()
            .method_10852(requesterName)
            .method_10852(class_2561.method_43471("message.xaeros-playerposition.tp_request").method_27692(class_124.field_1060)));

        // The second line holds the accept and deny buttons, separated by a run of spaces.
        target.method_64398(class_2561.method_43473()
            .method_10852(buildResponseButton(true, requester.method_5667()))
            .method_10852(class_2561.method_43470("                    ").method_27692(class_124.field_1060))
            .method_10852(buildResponseButton(false, requester.method_5667())));

        requester.method_64398(class_2561.method_43469("message.xaeros-playerposition.tp_sent", target.method_5820()).method_27692(class_124.field_1060));
    }

    private static class_2561 buildResponseButton(boolean accept, UUID requesterUuid) {
        // For example, accept=true with requester UUID u gives "/tpaccept u", which runs as the
        // player who clicks it.
        String command = accept ? "/tpaccept " + requesterUuid : "/tpdeny " + requesterUuid;
        return class_2561.method_43471(accept ? "message.xaeros-playerposition.tp_accept" : "message.xaeros-playerposition.tp_deny")
            .method_27692(accept ? class_124.field_1060 : class_124.field_1061)
            .method_27694(style -> style
                .method_10958(new class_2558.class_10609(command))
                .method_10949(new class_2568.class_10613(class_2561.method_43471(accept ? "message.xaeros-playerposition.tp_accept_hover" : "message.xaeros-playerposition.tp_deny_hover"))));
    }

    private static int respondToTeleportRequest(class_2168 source, UUID requesterUuid, boolean accept) throws CommandSyntaxException {
        class_3222 accepter = source.method_9207();
        Set<UUID> pending = PENDING_REQUESTS.get(accepter.method_5667());
        // The remove call both checks for the request and consumes it. A second click, or a typed
        // command for a requester who never asked, returns 0 and does nothing.
        if (pending == null || !pending.remove(requesterUuid)) {
            return 0;
        }
        if (pending.isEmpty()) {
            // The two-argument remove drops the key only while it still maps to this same set.
            PENDING_REQUESTS.remove(accepter.method_5667(), pending);
        }

        class_3222 requester = accepter.method_51469().method_8503().method_3760().method_14602(requesterUuid);

        // The request was already consumed above, so an offline requester has to send a new one.
        if (requester == null) {
            accepter.method_64398(class_2561.method_43469("message.xaeros-playerposition.tp_offline", requesterUuid.toString()).method_27692(class_124.field_1061));
            return 0;
        }

        if (accept) {
            // Moves the requester into the accepter's level at the accepter's coordinates and
            // rotation.
            requester.method_48105(accepter.method_51469(), accepter.method_23317(), accepter.method_23318(),
                accepter.method_23321(), Set.of(), accepter.method_36454(), accepter.method_36455(), true);
            requester.method_64398(class_2561.method_43469("message.xaeros-playerposition.tp_accepted", accepter.method_5820()).method_27692(class_124.field_1060));
            accepter.method_64398(class_2561.method_43469("message.xaeros-playerposition.tp_done", requester.method_5820()).method_27692(class_124.field_1060));
        } else {
            // On deny only the requester is told; the accepter gets no confirmation.
            requester.method_64398(class_2561.method_43469("message.xaeros-playerposition.tp_denied", accepter.method_5820()).method_27692(class_124.field_1061));
        }

        // Returns 1 to the command dispatcher on success; the early exits above return 0.
        return 1;
    }
}
