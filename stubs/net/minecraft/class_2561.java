// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import java.util.function.UnaryOperator;

public interface class_2561 {
    static class_2561 method_43469(String key, Object... args) {
        return null;
    }

    static class_2561 method_43471(String key) {
        return null;
    }

    static class_2561 method_43470(String text) {
        return null;
    }

    static class_2561 method_43473() {
        return null;
    }

    class_2561 method_27692(class_124 formatting);

    class_2561 method_10852(class_2561 sibling);

    class_2561 method_27694(UnaryOperator<class_2583> styler);
}
