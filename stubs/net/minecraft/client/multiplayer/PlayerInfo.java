// Stand-in for Minecraft's PlayerInfo: a tab-list entry with the player's profile and skin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Locale;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** The skin the server sent for this profile, named after the player. */
    public PlayerSkin getSkin() {
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + profile.getName().toLowerCase(Locale.ROOT)));
    }

    public GameProfile m_105312_() { return getProfile(); }

    public ResourceLocation m_105337_() { return getSkin().texture(); }
}
