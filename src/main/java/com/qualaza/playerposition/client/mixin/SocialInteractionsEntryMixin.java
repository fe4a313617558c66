/*
 * Adds a teleport button to each player row of the social interactions screen. Clicking it sends a
 * TeleportRequestPayload carrying that row's UUID. The button is built at the end of the entry's
 * constructor, then placed and drawn at the end of each render. It is also appended to the entry's
 * children so it receives input. Rows for the local player, or rows with no UUID, get no button
 * drawn or exposed. Whether a request can be sent is checked each frame and again on click.
 */
package com.qualaza.playerposition.client.mixin;

import com.qualaza.playerposition.TeleportRequestPayload;
import com.qualaza.playerposition.XaerosPlayerPosition;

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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerEntry.class)
public abstract class SocialInteractionsEntryMixin {
    @Unique
    private static final int BUTTON_SIZE = 20;
    /**
     * This is the width of one slot in from the row's right edge, and the button sits two slots
     * in.
     */
    @Unique
    private static final int BUTTON_SLOT_OFFSET = 24;
    @Unique
    private static final ResourceLocation TELEPORT_TEXTURE = new ResourceLocation("xaeros_playerposition", "textures/gui/sprites/teleport_button.png");
    @Unique
    private static final ResourceLocation TELEPORT_TEXTURE_HOVERED = new ResourceLocation("xaeros_playerposition", "textures/gui/sprites/teleport_button_hover.png");

    @Unique
    private Button xaeros_playerposition$teleportButton;

    /**
     * The UUID is remembered from the constructor so isSelfEntry can compare it with the local
     * player later.
     */
    @Unique
    private UUID xaeros_playerposition$entryOwnerUuid;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void xaeros_playerposition$addTeleportButton(Minecraft minecraft, SocialInteractionsScreen screen, UUID playerUuid, String playerName, Supplier<ResourceLocation> skinSupplier, boolean canReport, CallbackInfo ci) {
        this.xaeros_playerposition$entryOwnerUuid = playerUuid;
        this.xaeros_playerposition$teleportButton = new Button(0, 0, BUTTON_SIZE, BUTTON_SIZE, Component.m_237119_(), button -> {
                    Minecraft client = Minecraft.m_91087_();
                    // The check is repeated at click time, so nothing is sent if it fails at the
                    // moment of the click.
                    if (xaeros_playerposition$canSendTeleportRequest(client)) {
                        XaerosPlayerPosition.NETWORK.sendToServer(new TeleportRequestPayload(playerUuid));
                    }

                },
                defaultNarration -> defaultNarration.get()) {
            @Override
            protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                // The hover texture is used while hovered, and the whole image is stretched over
                // the button's width and height.
                ResourceLocation texture = this.m_274382_() ? TELEPORT_TEXTURE_HOVERED : TELEPORT_TEXTURE;
                guiGraphics.m_280411_(texture, this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), 0.0F, 0.0F, this.m_5711_(), this.m_93694_(), this.m_5711_(), this.m_93694_());
            }
        };
        this.xaeros_playerposition$teleportButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("screen.xaeros_playerposition.social.teleport")));
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void xaeros_playerposition$renderTeleportButton(GuiGraphics guiGraphics, int index, int top, int left, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci) {
        // Without a button there is nothing to place or draw.
        if (this.xaeros_playerposition$teleportButton == null) {
            return;
        }
        if (xaeros_playerposition$isSelfEntry()) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        boolean canSend = xaeros_playerposition$canSendTeleportRequest(client);
        // This is re-evaluated every frame, so the button's f_93623_ flag follows whether a
        // request can be sent right now.
        this.xaeros_playerposition$teleportButton.f_93623_ = canSend;

        // The button sits 4 px plus two 24 px slots in from the right. With left 0 and entryWidth
        // 220 it lands at 220 - 20 - 4 - 48 = 148.
        int buttonLeft = left + entryWidth - BUTTON_SIZE - 4 - BUTTON_SLOT_OFFSET - BUTTON_SLOT_OFFSET;
        this.xaeros_playerposition$teleportButton.m_252865_(buttonLeft);
        // This centres the button vertically; an entryHeight of 24 puts it at top + 2.
        this.xaeros_playerposition$teleportButton.m_253211_(top + (entryHeight - BUTTON_SIZE) / 2);
        this.xaeros_playerposition$teleportButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Inject(method = "children", at = @At("TAIL"), cancellable = true)
    private void xaeros_playerposition$exposeTeleportButton(CallbackInfoReturnable<List<? extends GuiEventListener>> cir) {
        // The same skip rules as render apply, so a hidden button never takes clicks.
        if (this.xaeros_playerposition$teleportButton == null || xaeros_playerposition$isSelfEntry()) {
            return;
        }

        // The list is copied into an ArrayList before adding, so the list returned by the original
        // method is not changed.
        List<GuiEventListener> children = new ArrayList<>(cir.getReturnValue());
        children.add(this.xaeros_playerposition$teleportButton);
        cir.setReturnValue(children);
    }

    @Unique
    private static boolean xaeros_playerposition$canSendTeleportRequest(Minecraft client) {
        // With no client or no connection, no request can be sent.
        if (client == null || client.m_91403_() == null) {
            return false;
        }

        try {
            return XaerosPlayerPosition.NETWORK.isRemotePresent(client.m_91403_().m_104910_());
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    @Unique
    private boolean xaeros_playerposition$isSelfEntry() {
        Minecraft client = Minecraft.m_91087_();
        // A missing owner UUID counts as self, so such rows never show a button.
        return this.xaeros_playerposition$entryOwnerUuid == null
                || (client.f_91074_ != null
                && client.f_91074_.m_20148_().equals(this.xaeros_playerposition$entryOwnerUuid));
    }
}
