// Stand-in for the mod loader's Mixin bootstrap: replaces the loader's transforming
// class loader (ModLauncher's TransformingClassLoader / Fabric's KnotClassLoader).
// Game, mod and test classes are defined here after passing through the Mixin transformer.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.", "org.slf4j.", "org.lwjgl.", "net.jodah.", "io.netty.", "org.junit.",
        "org.opentest4j.", "org.apiguardian.", "host.boot.",
    };

    private final IMixinTransformer transformer;

    public TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("host-mixin", parent);
        this.transformer = transformer;
    }

    private static boolean parentFirst(String name) {
        if (name.startsWith("org.spongepowered.asm.synthetic.")) {
            return false;
        }
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // -Dhost.withoutXaero=true: a game without Xaero's minimap and world map installed.
        if (name.startsWith("xaero.") && Boolean.getBoolean("host.withoutXaero")) {
            throw new ClassNotFoundException(name);
        }
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            bytes = in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // With bytes == null Mixin may generate the class (anonymous-class copies, @ModifyArgs Args$N).
        byte[] out = transformer.transformClassBytes(name, name, bytes);
        if (out == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, out, 0, out.length);
    }

    @Override
    public URL getResource(String name) {
        return getParent().getResource(name);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return getParent().getResourceAsStream(name);
    }
}
