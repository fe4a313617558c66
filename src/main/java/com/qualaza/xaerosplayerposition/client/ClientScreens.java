package com.qualaza.xaerosplayerposition.client;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ClientScreens {
	private ClientScreens() {
	}

	/**
	 * Null client gives a null screen rather than throwing.
	 */
	public static class_437 currentScreen(class_310 client) {
		return client == null ? null : client.field_1755;
	}
}
