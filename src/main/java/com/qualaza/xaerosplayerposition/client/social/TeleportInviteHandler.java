/*
 * Client-side helpers for a teleport button on each list entry. createButton makes a button that
 * sends a TeleportRequestPayload for its target UUID and draws a sprite that changes on hover.
 * renderButton moves the button to its place inside the entry and draws it each frame. isSelfEntry
 * tells callers which entries should get no button.
 */
package com.qualaza.xaerosplayerposition.client.social;

import com.qualaza.xaerosplayerposition.payload.TeleportRequestPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

public final class TeleportInviteHandler {

    public static final int BUTTON_SIZE = 20;
    public static final int BUTTON_SLOT_OFFSET = 24;

    private static final class_2960 TELEPORT_TEXTURE =
        class_2960.method_60655("xaeros-playerposition", "teleport_button");
    private static final class_2960 TELEPORT_TEXTURE_HOVERED =
        class_2960.method_60655("xaeros-playerposition", "teleport_button_hover");

    private TeleportInviteHandler() {}

    public static class_4185 createButton(UUID targetUuid) {
        // The button is created at 0,0 with empty text. renderButton sets its real position each
        // frame, and the sprite takes the place of a label.
        class_4185 button = new class_4185(0, 0, BUTTON_SIZE, BUTTON_SIZE, class_2561.method_43473(), btn -> {
            ClientPlayNetworking.send(new TeleportRequestPayload(targetUuid));
        }, text -> text.get()) {
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                // Draws only the sprite at the button's current position and size, switching to
                // the hovered texture while method_49606() is true.
                context.method_52706(class_1921::method_62277,
                    method_49606() ? TELEPORT_TEXTURE_HOVERED : TELEPORT_TEXTURE,
                    method_46426(), method_46427(), field_22758, field_22759);
            }
        };
        button.method_47400(class_7919.method_47407(class_2561.method_43471("screen.xaeros-playerposition.social.teleport")));
        return button;
    }

    public static void renderButton(class_4185 button, int x, int y, int entryWidth, int entryHeight,
                                    class_332 context, int mouseX, int mouseY, float delta) {
        int buttonBoxRight = x + entryWidth - 4;
        // Starts at the right edge minus 4, then steps back by the button width and two slot
        // offsets. For example, x=10 and entryWidth=200 give 206-20-24-24 = 138.
        int btnX = buttonBoxRight - BUTTON_SIZE - BUTTON_SLOT_OFFSET - BUTTON_SLOT_OFFSET;
        button.method_46421(btnX);
        // Centres the button vertically; an entry 24 high gives y+2.
        button.method_46419(y + (entryHeight - BUTTON_SIZE) / 2);
        button.method_25394(context, mouseX, mouseY, delta);
    }

    public static boolean isSelfEntry(UUID entryOwnerUuid) {
        class_310 minecraft = class_310.method_1551();
        // A null owner counts as self, and so does a match with the UUID of minecraft.field_1724.
        // If the client or that field is null, only the null check can return true.
        return entryOwnerUuid == null
            || (minecraft != null && minecraft.field_1724 != null && minecraft.field_1724.method_5667().equals(entryOwnerUuid));
    }
}
