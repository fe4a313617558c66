package host;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** For scenarios run inside the transforming loader: the integrated server, found through the client's connection. */
public final class Server {
    private Server() {
    }

    public static MinecraftServer get() {
        // Works only while a local player has joined, since the server is reached through the
        // connection's serverPlayer.
        return Minecraft.getInstance().getConnection().getConnection().serverPlayer.getServer();
    }

    public static ServerPlayer player(String name) {
        return get().getPlayerList().getPlayer(Consoles.uuid(name));
    }

    public static String where(String name) {
        ServerPlayer p = player(name);
        return String.format("%s %s %.1f %.1f %.1f yaw %.1f pitch %.1f", name, p.level().dimension().location(), p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
    }

    /** The server stops offering the mod's channels on the client's connection. */
    public static class DropChannels implements Supplier<String> {
        @Override
        public String get() {
            // Only the client's record of the server's channels is cleared; nothing changes on the
            // server.
            Minecraft.getInstance().getConnection().getConnection().remoteChannels.clear();
            return "";
        }
    }

    /** Positions and facings of Alice, Bob and Carol. */
    public static class Where implements Supplier<String> {
        @Override
        public String get() {
            return where("Alice") + "\n" + where("Bob") + "\n" + where("Carol");
        }
    }
}
