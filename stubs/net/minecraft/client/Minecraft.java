// Stand-in for Minecraft's client: the one client in this JVM, with its player, level, connection, window and open screen.
// Each field the Forge form reads by run-time name (f_...) is kept equal to its readable twin by the setters here.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public AbstractClientPlayer player;
    public AbstractClientPlayer f_91074_;
    public ClientLevel level;
    public ClientLevel f_91073_;
    public Screen screen;
    public Screen f_91080_;
    private final Window window;
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private ClientPacketListener connection;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public static Minecraft m_91087_() { return getInstance(); }

    /** Joins (all non-null) or leaves (all null) a world. */
    public void setWorld(AbstractClientPlayer player, ClientLevel level, ClientPacketListener connection) {
        this.player = this.f_91074_ = player;
        this.level = this.f_91073_ = level;
        this.connection = connection;
    }

    public void setScreen(Screen screen) {
        // Null only closes the screen here; the game opens the title screen when no world is
        // loaded.
        this.screen = this.f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public void m_91152_(Screen screen) { setScreen(screen); }

    public ClientPacketListener m_91403_() { return getConnection(); }

    public Window m_91268_() { return window; }
}
