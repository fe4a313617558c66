// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection and the chat it was sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    /**
     * Records the message in the list instead of sending it to the client, as the game does.
     */
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(level, x, y, z, yRot, xRot);
    }

    public ServerLevel m_284548_() { return serverLevel(); }

    public void m_213846_(Component message) { sendSystemMessage(message); }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) { teleportTo(level, x, y, z, yRot, xRot); }
}
