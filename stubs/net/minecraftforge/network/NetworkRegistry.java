// Stand-in for Forge's NetworkRegistry: makes the channels, each with its protocol version and acceptance tests.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        // Accepts a duplicate name, which Forge rejects with an exception.
        CHANNELS.add(channel);
        return channel;
    }
}
