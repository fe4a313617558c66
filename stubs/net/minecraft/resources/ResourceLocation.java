// Stand-in for Minecraft's ResourceLocation: a namespace:path identifier with the game's character rules.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // The game throws ResourceLocationException for a bad character; this stub throws a
            // plain IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** Reads "namespace:path" or a bare path in the minecraft namespace; null when a character is not allowed. */
    public static ResourceLocation tryParse(String location) {
        int colon = location.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : location.substring(0, colon);
        String path = location.substring(colon + 1);
        return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace.isEmpty() ? "minecraft" : namespace, path) : null;
    }

    public static ResourceLocation m_135820_(String location) { return tryParse(location); }

    private static boolean valid(String part, boolean path) {
        return part.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/');
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
