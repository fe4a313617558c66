// Host console: what a mod loader does for one form of the mod (finds and constructs its @Mod class, registers its
// subscribers, posts the loader's events), behind one interface so the console drives either loader the same way.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public abstract class Loader {
    protected final List<KeyMapping> keys = new ArrayList<>();

    public static Loader of(String form) {
        return "forge".equals(form) ? new ForgeLoader() : new NeoForgeLoader();
    }

    public List<KeyMapping> keys() {
        return keys;
    }

    /** Loads the mod: constructs it, registers its subscribers, posts the start-up events and registers its commands. */
    public abstract void start(MinecraftServer server);

    /** The channel ids the mod registered, offered on both ends of the local player's connection. */
    public abstract Set<String> channels();

    public abstract void serverTick(MinecraftServer server);

    public abstract void clientTick();

    public abstract void loggedIn(ServerPlayer player);

    public abstract void loggedOut(ServerPlayer player);

    public abstract void clientLoggingOut();

    public abstract void screenRendered(Screen screen, GuiGraphics graphics);

    public abstract void guiRendered(GuiGraphics graphics);

    public abstract void serverStopped();

    /** The client's position store (and seed, where the form has one), as text. */
    public abstract String store();

    /** The mod's classes carrying the given annotation, found from their bytes the way a loader scans a mod file. */
    protected static List<Class<?>> annotated(String modPackage, Class<?> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        ClassLoader loader = Loader.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL root : Collections.list(loader.getResources(modPackage.replace('.', '/')))) {
                Path dir = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        boolean[] hit = {false};
                        try (InputStream in = Files.newInputStream(file)) {
                            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                                @Override
                                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                                    hit[0] |= desc.equals(descriptor);
                                    return null;
                                }
                            }, ClassReader.SKIP_CODE);
                        }
                        if (hit[0]) {
                            String name = modPackage + "." + dir.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                            // Each hit is loaded and initialised during the scan, so its static
                            // initialisers run before any mod is constructed. Forge and NeoForge
                            // only read bytes when scanning.
                            found.add(Class.forName(name, true, loader));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
