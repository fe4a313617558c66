/*
 * Reads the screen the Minecraft client currently shows, tolerating a null client.
 */
package com.qualaza.xaerosplayerposition.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientScreens {
	private ClientScreens() {
	}

	public static Screen currentScreen(Minecraft client) {
		// A null client gives null instead of throwing a NullPointerException.
		return client == null ? null : client.screen;
	}
}
