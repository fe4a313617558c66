/*
 * Holds the last minimap rectangle reported by the capture mixin so the center-head renderer can
 * read it. The frame and its timestamp are volatile statics, and a reader gets null once the frame
 * is more than one second old, so the head disappears when the minimap stops reporting.
 * resolveHeight asks the minimap's session for its height by reflection. It caches two method
 * handles and falls back to the width for the rest of the run after any failure.
 */
package com.qualaza.xaerosplayerposition.client.render;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class XaeroMinimapFrameHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros_playerposition");
    private static final long STALE_AFTER_NANOS = TimeUnit.SECONDS.toNanos(1L);

    private static volatile Frame frame;
    private static volatile long frameUpdatedAtNanos;
    private static Method getCurrentSessionMethod;
    private static Method getMinimapProcessorMethod;
    private static boolean heightReflectionFailed;

    private XaeroMinimapFrameHolder() {
    }

    public static void update(int x, int y, int width, int height) {
        // Non-positive sizes are ignored, and the previous frame stays until it goes stale.
        if (width <= 0 || height <= 0) {
            return;
        }
        frame = new Frame(x, y, width, height);
        frameUpdatedAtNanos = System.nanoTime();
    }

    public static Frame peek() {
        Frame current = frame;
        if (current == null) {
            return null;
        }
        // nanoTime is used only for elapsed time: a frame stored 1.2 seconds ago has an age above
        // 1,000,000,000 ns, so peek returns null.
        long age = System.nanoTime() - frameUpdatedAtNanos;
        if (age > STALE_AFTER_NANOS) {
            return null;
        }
        return current;
    }

    public static void clear() {
        frame = null;
        frameUpdatedAtNanos = 0L;
    }

    public static int resolveHeight(Object screenScaleArg, double fallbackSize) {
        double screenScale = screenScaleArg instanceof Number n ? n.doubleValue() : -1.0D;
        // A missing, non-numeric or non-positive scale yields a square frame with height equal to
        // width.
        if (screenScale <= 0.0D || heightReflectionFailed) {
            return (int) fallbackSize;
        }
        try {
            if (getCurrentSessionMethod == null) {
                Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
                getCurrentSessionMethod = sessionClass.getMethod("getCurrentSession");
                getMinimapProcessorMethod = sessionClass.getMethod("getMinimapProcessor");
            }
            Object session = getCurrentSessionMethod.invoke(null);
            if (session == null) {
                return (int) fallbackSize;
            }
            Object processor = getMinimapProcessorMethod.invoke(session);
            // These two lookups are not cached and are resolved on the runtime class on each call.
            Object moduleSession = processor.getClass().getMethod("getSession").invoke(processor);
            Object heightObj = moduleSession.getClass().getMethod("getHeight", double.class).invoke(moduleSession, screenScale);
            // A non-number or non-positive height also falls back to the width.
            if (heightObj instanceof Number heightNumber && heightNumber.doubleValue() > 0.0D) {
                return heightNumber.intValue();
            }
            return (int) fallbackSize;
        } catch (Throwable throwable) {
            heightReflectionFailed = true;
            LOGGER.debug("Failed to resolve Xaero minimap height via reflection.", throwable);
            return (int) fallbackSize;
        }
    }

    public record Frame(int x, int y, int width, int height) {
    }
}
