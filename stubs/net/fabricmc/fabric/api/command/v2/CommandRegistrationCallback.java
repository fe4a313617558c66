// Compile-only stand-in for a Fabric API type, so the kept Fabric classes build; nothing runs it.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    /**
     * Null here, unlike Fabric API, where it is a live event.
     */
    Event<CommandRegistrationCallback> EVENT = null;

    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
