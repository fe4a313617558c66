// Stand-in for NeoForge's RegisterKeyMappingsEvent: where a mod adds its key mappings (mod bus).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> options;

    public RegisterKeyMappingsEvent(List<KeyMapping> options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        options.add(mapping);
    }
}
