// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skin picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    /**
     * Only two wide skins are used here; the game chooses among eighteen, in wide and slim forms.
     */
    private static final String[] SKINS = {"steve", "alex"};

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID uuid) {
        String name = SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/" + name + ".png"));
    }

    public static ResourceLocation m_118627_(UUID uuid) { return get(uuid).texture(); }
}
