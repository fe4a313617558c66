// Stand-in for NeoForge's IPayloadContext: the player on the receiving or sending end of a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
