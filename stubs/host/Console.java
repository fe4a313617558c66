// Host console: the start of either form. One integrated server and the one client at this keyboard, driven by
// lines read from stdin (README lists them); each line's output is printed as plain text.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.lwjgl.glfw.GLFW;

public class Console {
    public static final long SEED = 8675309L;
    private final Loader loader;
    private final MinecraftServer server = new MinecraftServer(SEED);
    private final Minecraft client;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private ServerPlayer local;

    public Console(String form) {
        client = new Minecraft(new Window(openWindow(), 640, 360));
        loader = Loader.of(form);
        loader.start(server);
    }

    /** The game window: a real GLFW window when there is a display; otherwise GLFW is never started and no key reads as down. */
    private static long openWindow() {
        if (System.getenv("DISPLAY") == null) {
            return 1L;
        }
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW cannot start on display " + System.getenv("DISPLAY"));
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        long window = GLFW.glfwCreateWindow(1920, 1080, "Minecraft", 0L, 0L);
        GLFW.glfwPollEvents();
        return window;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                System.out.println(console.run(line.trim()));
            }
        }
        console.loader.serverStopped();
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line) {
        try {
            int colon = line.indexOf(": /");
            if (colon > 0) {
                ServerPlayer player = player(line.substring(0, colon));
                int result = server.getCommands().performPrefixedCommand(new CommandSourceStack(player), line.substring(colon + 2));
                return player.getScoreboardName() + " ran " + line.substring(colon + 2) + " -> " + result;
            }
            String[] parts = line.split(" ", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            String[] args = rest.isEmpty() ? new String[0] : rest.split(" ");
            return switch (parts[0]) {
                case "join" -> join(args);
                case "move" -> move(args);
                case "tick" -> tick(args.length > 0 ? Integer.parseInt(args[0]) : 20);
                case "leave" -> leave(player(args[0]));
                case "key" -> key(rest);
                case "type" -> type(rest);
                case "click" -> click(rest);
                case "screen" -> screen();
                case "social" -> social();
                case "teleport" -> teleport(rest);
                case "close" -> close();
                case "show" -> loader.store() + (xaero() ? XaeroHud.tracked(server) : "");
                case "tab" -> tab("down".equals(rest));
                case "hud" -> hud();
                case "worldmap" -> xaero() ? render(XaeroHud.openWorldMap(client)) : "no world map: Xaero's mods are not installed";
                case "chat" -> chat(player(rest));
                default -> "unknown line: " + line;
            };
        } catch (RuntimeException e) {
            return "error: " + e;
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private ServerPlayer place(ServerPlayer player, String[] args) {
        ResourceLocation dimension = args.length > 4 ? ResourceLocation.tryParse(args[4]) : Level.OVERWORLD.location();
        player.moveTo(server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension)),
            Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), player.getYRot(), player.getXRot());
        return player;
    }

    private String describe(ServerPlayer player) {
        return String.format("%s (%s) at %.1f %.1f %.1f in %s", player.getScoreboardName(), player.getUUID(), player.getX(), player.getY(), player.getZ(), player.level().dimension().location());
    }

    private String join(String[] args) {
        String name = args[0];
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = place(new ServerPlayer(server.overworld(), new GameProfile(uuid, name)), args);
        players.put(name.toLowerCase(Locale.ROOT), player);
        server.getPlayerList().getPlayers().add(player);
        if (local == null) {
            // The first to join is the player at this client: both ends of its connection get the mod's channels.
            local = player;
            player.connection.channels.addAll(loader.channels());
            ClientPacketListener connection = new ClientPacketListener();
            connection.getConnection().remoteChannels.addAll(loader.channels());
            connection.getConnection().serverPlayer = player;
            client.setWorld(new AbstractClientPlayer(null, player.getGameProfile()), null, connection);
        }
        syncClient();
        loader.loggedIn(player);
        return "joined: " + describe(player);
    }

    private String move(String[] args) {
        ServerPlayer player = place(player(args[0]), args);
        syncClient();
        return "moved: " + describe(player);
    }

    private String leave(ServerPlayer player) {
        if (player == local) {
            loader.clientLoggingOut();
            client.setScreen(null);
            client.setWorld(null, null, null);
            local = null;
        }
        server.getPlayerList().getPlayers().remove(player);
        players.values().remove(player);
        loader.loggedOut(player);
        syncClient();
        return "left: " + player.getScoreboardName();
    }

    private String tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            loader.serverTick(server);
            syncClient();
            loader.clientTick();
        }
        return "server tick " + server.getTickCount();
    }

    /** What the client sees of the server: its level (the local player's dimension, with the players in it) and the tab list. */
    private void syncClient() {
        if (local == null) {
            return;
        }
        ClientLevel level = client.level;
        if (level == null || !level.dimension().equals(local.level().dimension())) {
            level = new ClientLevel(local.level().dimension());
            client.setWorld(client.player, level, client.getConnection());
        }
        level.setGameTime(server.overworld().getGameTime());
        level.players().clear();
        Map<UUID, PlayerInfo> tabList = client.getConnection().playerInfos();
        tabList.clear();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tabList.put(player.getUUID(), new PlayerInfo(player.getGameProfile()));
            if (player.level() == local.level()) {
                AbstractClientPlayer seen = player == local ? client.player : new AbstractClientPlayer(level, player.getGameProfile());
                seen.moveTo(level, player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
                level.players().add(seen);
            }
        }
    }

    private static boolean xaero() {
        try {
            Class.forName("xaero.common.XaeroMinimapSession", false, Console.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Presses or releases Tab on the real keyboard (xdotool on the X display) and waits until GLFW reports it. */
    private String tab(boolean down) {
        long window = client.getWindow().getWindow();
        try {
            new ProcessBuilder("xdotool", down ? "keydown" : "keyup", "Tab").inheritIO().start().waitFor();
            for (int i = 0; i < 300 && InputConstants.isKeyDown(window, InputConstants.KEY_TAB) != down; i++) {
                Thread.sleep(10);
                GLFW.glfwPollEvents();
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "Tab is " + (InputConstants.isKeyDown(window, InputConstants.KEY_TAB) ? "down" : "up");
    }

    private String hud() {
        GuiGraphics graphics = new GuiGraphics();
        if (xaero()) {
            XaeroHud.render(graphics);
        }
        loader.guiRendered(graphics);
        return "hud drew:\n  " + String.join("\n  ", graphics.drawn);
    }

    private String key(String name) {
        for (KeyMapping mapping : loader.keys()) {
            if (mapping.getName().endsWith(name)) {
                String bound = "";
                if (mapping.getKey() == -1) {
                    mapping.setKey(InputConstants.KEY_P);
                    bound = "bound " + mapping.getName() + " to P; ";
                }
                KeyMapping.click(mapping.getKey());
                loader.clientTick();
                return bound + "pressed " + mapping.getName() + "; screen: " + screenName();
            }
        }
        return "no key mapping " + name;
    }

    private String screenName() {
        return client.screen == null ? "none" : client.screen.getClass().getSimpleName();
    }

    private String type(String text) {
        for (char c : text.toCharArray()) {
            client.screen.charTyped(c, 0);
        }
        return "typed \"" + text + "\"";
    }

    private String click(String label) {
        AbstractWidget match = null;
        for (GuiEventListener child : client.screen.children()) {
            if (child instanceof AbstractWidget widget && (match == null || widget.getMessage().getString().equals(label)) && widget.getMessage().getString().contains(label)) {
                match = widget;
            }
        }
        if (match == null) {
            return "no widget \"" + label + "\"";
        }
        String text = match.getMessage().getString();
        boolean taken = client.screen.mouseClicked(match.getX() + match.getWidth() / 2.0, match.getY() + match.getHeight() / 2.0, 0);
        return "clicked \"" + text + "\"" + (taken ? "" : " (not taken)") + "; screen: " + screenName();
    }

    private String render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0.0F);
        loader.screenRendered(screen, graphics);
        return screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" drew:\n  " + String.join("\n  ", graphics.drawn);
    }

    private String screen() {
        return client.screen == null ? "no screen" : render(client.screen);
    }

    private SocialInteractionsScreen socialScreen() {
        if (!(client.screen instanceof SocialInteractionsScreen)) {
            client.setScreen(new SocialInteractionsScreen());
        }
        return (SocialInteractionsScreen) client.screen;
    }

    private String social() {
        SocialInteractionsScreen screen = socialScreen();
        StringBuilder out = new StringBuilder(render(screen));
        for (PlayerEntry entry : screen.entries()) {
            out.append("\nentry ").append(entry.getPlayerName()).append(':');
            List<? extends GuiEventListener> children = entry.children();
            if (children.isEmpty()) {
                out.append(" no buttons");
            }
            for (GuiEventListener child : children) {
                AbstractWidget widget = (AbstractWidget) child;
                out.append(String.format(" button at %d,%d %dx%d active=%s tooltip \"%s\"", widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(),
                    widget.isActive(), widget.getTooltip() == null ? "" : widget.getTooltip().message().getString()));
            }
        }
        return out.toString();
    }

    private String teleport(String name) {
        SocialInteractionsScreen screen = socialScreen();
        render(screen);
        for (PlayerEntry entry : screen.entries()) {
            if (entry.getPlayerName().equalsIgnoreCase(name)) {
                for (GuiEventListener child : entry.children()) {
                    AbstractWidget button = (AbstractWidget) child;
                    boolean taken = screen.mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0);
                    return "clicked " + entry.getPlayerName() + "'s teleport button" + (taken ? "" : " (not taken)");
                }
                return entry.getPlayerName() + "'s entry has no button";
            }
        }
        return "no entry " + name;
    }

    private String close() {
        if (client.screen != null) {
            client.screen.m_7379_();
        }
        return "screen: " + screenName();
    }

    private String chat(ServerPlayer player) {
        StringBuilder out = new StringBuilder("chat to " + player.getScoreboardName() + ":");
        for (Component message : player.messages) {
            out.append("\n  ").append(text(message));
        }
        player.messages.clear();
        return out.toString();
    }

    /** A message as text, each clickable part followed by the command it runs. */
    private static String text(Component component) {
        StringBuilder out = new StringBuilder(((MutableComponent) component).contentsString());
        if (component.getStyle().clickEvent() != null) {
            out.append(" {click: ").append(component.getStyle().clickEvent().getValue()).append('}');
        }
        for (Component sibling : component.getSiblings()) {
            out.append(text(sibling));
        }
        return out.toString();
    }
}
