// Stand-in for the mod loader's Mixin bootstrap: does what Forge/NeoForge do at launch
// (start Mixin, register the mod's mixin config, enter phase DEFAULT, create the
// transformer) and returns the class loader through which mixin targets are loaded.
package host.boot;

import java.lang.reflect.Method;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

public final class Boot {
    private static String startedForm;
    private static ClassLoader startedLoader;

    private Boot() {
    }

    /** Starts Mixin once per JVM with the config of {@code form} ("forge" or "neoforge"). */
    public static synchronized ClassLoader start(String form) {
        if (startedLoader != null) {
            if (startedForm.equals(form)) {
                return startedLoader;
            }
            throw new IllegalStateException("Mixin already started for " + startedForm + ", cannot start " + form);
        }
        if (!"forge".equals(form) && !"neoforge".equals(form)) {
            throw new IllegalArgumentException("form must be forge or neoforge: " + form);
        }
        MixinBootstrap.init();
        // The side is always CLIENT here. A loader sets it from the dist it runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Mixins.addConfiguration("xaeros_playerposition." + form + ".mixins.json");
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot enter Mixin phase DEFAULT", e);
        }
        IMixinTransformerFactory factory = MixinService.transformerFactory;
        if (factory == null) {
            throw new IllegalStateException("Mixin did not offer a transformer factory to host.boot.MixinService");
        }
        IMixinTransformer transformer = factory.createTransformer();
        TransformingClassLoader loader = new TransformingClassLoader(Boot.class.getClassLoader(), transformer);
        MixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        startedForm = form;
        startedLoader = loader;
        return loader;
    }

    public static void main(String[] args) throws Exception {
        ClassLoader l = start(args[0]);
        Thread.currentThread().setContextClassLoader(l);
        l.loadClass("host.Console").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
