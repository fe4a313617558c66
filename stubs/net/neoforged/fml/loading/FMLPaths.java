// Stand-in for NeoForge's FMLPaths: the config dir, set by the system property host.configDir (default run/config).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        // Reads host.configDir here; NeoForge places config under the game directory.
        return Path.of(System.getProperty("host.configDir", "run/config"));
    }
}
