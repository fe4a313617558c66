// Stand-in for Forge's RegisterKeyMappingsEvent: where a mod adds its key mappings (mod bus).
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> options;

    public RegisterKeyMappingsEvent(List<KeyMapping> options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        options.add(mapping);
    }
}
