package host;

import host.boot.Boot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.Supplier;

/** Starts one form's host console in this JVM, inside the transforming loader, and runs lines or scenarios in it. */
public final class Consoles {
    private static String form;
    private static Object console;
    private static Method run;

    private Consoles() {
    }

    public static void start(String startedForm) throws Exception {
        // Set only once, so every start in this JVM shares one config directory.
        if (System.getProperty("host.configDir") == null) {
            System.setProperty("host.configDir", Files.createTempDirectory("config").toString());
        }
        form = startedForm;
        // Reached by reflection because Console lives in the transforming loader, not the loader
        // that loaded this test.
        console = Boot.start(form).loadClass("host.Console").getConstructor(String.class).newInstance(form);
        run = console.getClass().getMethod("run", String.class);
    }

    /** Runs console lines in order and returns what they printed, a line each. */
    public static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            try {
                out.append(run.invoke(console, line)).append('\n');
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }

    /** The client's store as `show` prints it, without the players Xaero tracks. */
    public static String store() {
        // Drops the newline before the marker and adds one back.
        return run("show").split("xaero tracked players:", 2)[0].replaceAll("\n$", "") + "\n";
    }

    /** The players Xaero's tracked-player manager holds, as `show` prints them, sorted, a line each. */
    public static String tracked() {
        // Sorted so the manager's iteration order does not matter; trim removes the print
        // indentation.
        return run("show").split("xaero tracked players:\n", 2)[1].lines().sorted().map(String::trim).reduce("", (all, line) -> all + line + "\n");
    }

    /** Runs a scenario class inside the transforming loader, where it sees the form's classes as the host loaded them. */
    @SuppressWarnings("unchecked")
    public static String in(Class<? extends Supplier<String>> scenario) throws Exception {
        // Loaded again by name so the class comes from the transforming loader; the cast works
        // because both loaders share the JDK's Supplier.
        return ((Supplier<String>) Boot.start(form).loadClass(scenario.getName()).getConstructor().newInstance()).get();
    }

    public static UUID uuid(String name) {
        // Must match the UUID that Console.join gives a name, or lookups by name find nobody.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
