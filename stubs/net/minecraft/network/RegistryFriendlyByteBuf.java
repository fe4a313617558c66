// Stand-in for Minecraft's RegistryFriendlyByteBuf: the play-phase buffer payload codecs read and write.
package net.minecraft.network;

/**
 * Holds no registry access, unlike the game's.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
