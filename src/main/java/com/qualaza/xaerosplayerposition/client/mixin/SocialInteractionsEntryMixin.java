/*
 * Adds a teleport button to each player entry of the social interactions screen. The button is
 * built once at the end of the entry's constructor. It is then placed and drawn at the end of
 * every render call, and appended to the entry's children so it receives mouse and keyboard input.
 * Both render and children leave the button out for the local player's own entry. A click sends a
 * teleport request carrying the entry's UUID to the server, but only when the connection has the
 * payload's channel.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.qualaza.xaerosplayerposition.TeleportRequestPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerEntry.class)
public abstract class SocialInteractionsEntryMixin {
    /**
     * Width and height of the square button in pixels; also used to center it vertically in the
     * row.
     */
    @Unique
    private static final int BUTTON_SIZE = 20;
    /**
     * Width of one slot at the row's right edge; the button is placed two of these slots left of
     * that edge.
     */
    @Unique
    private static final int BUTTON_SLOT_OFFSET = 24;
    @Unique
    private static final ResourceLocation TELEPORT_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "xaeros_playerposition",
            "teleport_button"
    );
    @Unique
    private static final ResourceLocation TELEPORT_TEXTURE_HOVERED = ResourceLocation.fromNamespaceAndPath(
            "xaeros_playerposition",
            "teleport_button_hover"
    );

    /**
     * Created in the constructor hook and reused by every render and children call of this entry.
     */
    @Unique
    private Button xaerosPlayerPosition$teleportButton;
    /**
     * Kept from the constructor so the self-entry check can compare it with the local player
     * later.
     */
    @Unique
    private UUID xaerosPlayerPosition$entryOwnerUuid;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void xaerosPlayerPosition$addTeleportButton(
            Minecraft minecraft,
            SocialInteractionsScreen screen,
            UUID entryOwnerUuid,
            String entryOwnerName,
            Supplier<PlayerSkin> skinSupplier,
            boolean chatReportable,
            CallbackInfo callback) {
        this.xaerosPlayerPosition$entryOwnerUuid = entryOwnerUuid;
        // The initial 0,0 position is overwritten on every render from the row's bounds.
        this.xaerosPlayerPosition$teleportButton = new Button(
                0,
                0,
                BUTTON_SIZE,
                BUTTON_SIZE,
                Component.empty(),
                button -> {
                    Minecraft client = Minecraft.getInstance();
                    // The lambda uses the constructor's UUID directly; the check keeps the packet
                    // from being sent when there is no connection or the server did not register
                    // the teleport payload.
                    if (client.getConnection() != null && client.getConnection().hasChannel(TeleportRequestPayload.TYPE)) {
                        PacketDistributor.sendToServer(new TeleportRequestPayload(entryOwnerUuid));
                    }
                },
                narrationSupplier -> narrationSupplier.get()
        ) {
            @Override
            protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                // Draws a sprite in place of the standard button background, switching to the
                // hover sprite under the cursor and stretching it to the 20x20 button size.
                ResourceLocation texture = this.isHovered() ? TELEPORT_TEXTURE_HOVERED : TELEPORT_TEXTURE;
                guiGraphics.blitSprite(texture, this.getX(), this.getY(), this.getWidth(), this.getHeight());
            }
        };
        this.xaerosPlayerPosition$teleportButton.setTooltip(Tooltip.create(Component.translatable("screen.xaeros-playerposition.social.teleport")));
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void xaerosPlayerPosition$renderTeleportButton(
            GuiGraphics guiGraphics,
            int index,
            int top,
            int left,
            int width,
            int height,
            int mouseX,
            int mouseY,
            boolean hovering,
            float partialTick,
            CallbackInfo callback) {
        // A null UUID counts as self in the helper, so entries without an owner never show the
        // button.
        if (this.xaerosPlayerPosition$teleportButton == null || this.xaerosPlayerPosition$isSelfEntry()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Recomputed every frame, so the button turns inactive as soon as the connection drops or
        // lacks the teleport channel.
        this.xaerosPlayerPosition$teleportButton.active = minecraft.getConnection() != null
                && minecraft.getConnection().hasChannel(TeleportRequestPayload.TYPE);

        // With left 10 and width 220 the button starts at 10 + 220 - 20 - 4 - 24 - 24 = 158,
        // leaving a 4-pixel gap and two 24-pixel slots at the right edge.
        int buttonX = left + width - BUTTON_SIZE - 4 - BUTTON_SLOT_OFFSET - BUTTON_SLOT_OFFSET;
        // Centers vertically: a row of height 24 at top 100 gives 100 + (24 - 20) / 2 = 102.
        int buttonY = top + (height - BUTTON_SIZE) / 2;
        this.xaerosPlayerPosition$teleportButton.setX(buttonX);
        this.xaerosPlayerPosition$teleportButton.setY(buttonY);
        this.xaerosPlayerPosition$teleportButton.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Inject(method = "children", at = @At("TAIL"), cancellable = true)
    private void xaerosPlayerPosition$exposeTeleportButton(CallbackInfoReturnable<List<? extends GuiEventListener>> callback) {
        if (this.xaerosPlayerPosition$teleportButton == null || this.xaerosPlayerPosition$isSelfEntry()) {
            return;
        }

        // The returned list is copied before the button is appended, so the list the entry built
        // is left unchanged; for the self entry the early return keeps the undrawn button from
        // receiving clicks.
        List<GuiEventListener> merged = new ArrayList<>(callback.getReturnValue());
        merged.add(this.xaerosPlayerPosition$teleportButton);
        callback.setReturnValue(merged);
    }

    @Unique
    private boolean xaerosPlayerPosition$isSelfEntry() {
        Minecraft minecraft = Minecraft.getInstance();
        // True when the UUID is missing or equals the local player's; with no local player loaded,
        // a known UUID counts as not self.
        return this.xaerosPlayerPosition$entryOwnerUuid == null
                || minecraft.player != null && minecraft.player.getUUID().equals(this.xaerosPlayerPosition$entryOwnerUuid);
    }
}
