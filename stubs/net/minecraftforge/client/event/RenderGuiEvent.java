// Stand-in for Forge's RenderGuiEvent: posted after the HUD is drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    /**
     * Holds only GuiGraphics; Forge's also gives window and partial tick.
     */
    protected RenderGuiEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics) {
            super(guiGraphics);
        }
    }
}
