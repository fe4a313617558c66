/*
 * Reaches into optional Xaero minimap and world map classes through reflection, without a
 * compile-time dependency on them. Lookups go by class, method and field name, and every failure
 * turns into null, false or a default. Callers can therefore chain calls such as session, then
 * processor, then manager without checking each step. The minimap availability check is cached for
 * five seconds. The other lookups run fresh on each call.
 */
package com.qualaza.playerposition.client.render;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * Reflective access to Xaero minimap and world map internals.  Every optional
 * Xaero class is looked up lazily at runtime.
 */
public final class XaeroHudAccess
{
    private static final String WORLD_MAP_SCREEN_CLASS = "xaero.map.gui.GuiMap";
    private static final String SESSION_CLASS = "xaero.common.XaeroMinimapSession";
    private static final String PROCESSOR_CLASS = "xaero.common.minimap.MinimapProcessor";
    private static final String MANAGER_CLASS = "xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager";
    private static final String LEGACY_MANAGER_CLASS = "xaero.common.minimap.radar.tracker.synced.ClientSyncedTrackedPlayerManager";

    /**
     * The three fields are volatile because isMinimapAvailable reads them outside the lock before
     * deciding whether to recheck.
     */
    private static volatile boolean minimapClassesChecked;
    private static volatile boolean minimapAvailable;
    private static volatile long lastClassCheckNanos;

    private XaeroHudAccess()
    {
    }

    /**
     * Reports whether both the session and processor classes can be loaded, and caches the answer
     * for 5,000,000,000 ns, which is five seconds. After that it probes again, so classes that
     * become loadable later are picked up.
     */
    static boolean isMinimapAvailable()
    {
        long now = System.nanoTime();
        if(!minimapClassesChecked || now - lastClassCheckNanos > 5_000_000_000L)
        {
            synchronized(XaeroHudAccess.class)
            {
                // The check is repeated inside the lock so that threads queued behind the first
                // one do not each redo the class probe.
                if(!minimapClassesChecked || now - lastClassCheckNanos > 5_000_000_000L)
                {
                    minimapAvailable = classExists(SESSION_CLASS) && classExists(PROCESSOR_CLASS);
                    minimapClassesChecked = true;
                    lastClassCheckNanos = now;
                }
            }
        }
        return minimapAvailable;
    }

    /**
     * The class is looked up on every call. If it cannot be loaded, nothing counts as the world
     * map screen.
     */
    static boolean isWorldMapScreen(Screen screen)
    {
        if(screen == null)
            return false;
        Class<?> guiMap = loadClass(WORLD_MAP_SCREEN_CLASS);
        return guiMap != null && guiMap.isInstance(screen);
    }

    /**
     * Polls the physical Tab key state straight from GLFW on the client's window handle. It
     * returns false when there is no client or window.
     */
    public static boolean isTabPressed(Minecraft client)
    {
        return client != null && client.m_91268_() != null
                && GLFW.glfwGetKey(client.m_91268_().m_85439_(), GLFW.GLFW_KEY_TAB) == GLFW.GLFW_PRESS;
    }

    /**
     * Returns null when the session class is missing or no public static zero-argument
     * getCurrentSession exists.
     */
    static Object currentSession()
    {
        Class<?> sessionClass = loadClass(SESSION_CLASS);
        if(sessionClass == null)
            return null;
        return invokeStatic(sessionClass, "getCurrentSession");
    }

    static Object minimapProcessor(Object session)
    {
        return invoke(session, "getMinimapProcessor");
    }

    /**
     * Tries two accessor names in turn, and takes the second only when the first gives null.
     */
    static Object syncedPlayerManager(Object processor)
    {
        Object manager = invoke(processor, "getSyncedTrackedPlayerManager");
        if(manager != null)
            return manager;
        return invoke(processor, "getClientSyncedTrackedPlayerManager");
    }

    static boolean invokeManagerReset(Object manager)
    {
        return invoke(manager, "reset") != null;
    }

    /**
     * Calls the first public method named update that takes five parameters, boxing the
     * coordinates as Double. An exception from that call, such as an argument type mismatch, ends
     * the search and returns false. No other overload is tried.
     */
    static boolean invokeManagerUpdate(Object manager, Object uuid, double x, double y, double z, Object worldKey)
    {
        if(manager == null)
            return false;
        try
        {
            for(Method method : allMethods(manager.getClass()))
            {
                if(method.getName().equals("update") && method.getParameterCount() == 5)
                {
                    method.setAccessible(true);
                    method.invoke(manager, uuid, x, y, z, worldKey);
                    return true;
                }
            }
        }
        catch(Throwable ignored)
        {
        }
        return false;
    }

    /**
     * Tries three sources in order and returns the first usable result. The first is the module
     * push state, the second is the legacy render state, and the last is an estimate from the
     * minimap size alone. It returns null if none applies.
     */
    static Bounds findMinimapBounds(Minecraft client)
    {
        if(!isMinimapAvailable() || client == null || client.m_91268_() == null)
            return null;
        try
        {
            // Every invoke in this chain returns null on a null target, so a missing link just
            // leaves modules null and skips to the legacy path.
            Class<?> hudModClass = loadClass("xaero.common.HudMod");
            Object hudMod = hudModClass == null ? null : readStaticField(hudModClass, "INSTANCE");
            Object hud = invoke(hudMod, "getHud");
            Object moduleManager = invoke(hud, "getModuleManager");
            Object modules = invoke(moduleManager, "getModules");
            if(modules instanceof Iterable<?> iterable)
            {
                for(Object module : iterable)
                {
                    Object id = invoke(module, "getId");
                    // A module qualifies when its id text, lowercased, contains "minimap". A match
                    // whose bounds have zero or negative width or height is skipped, and the loop
                    // goes on to the next module.
                    if(id != null && id.toString().toLowerCase(Locale.ROOT).contains("minimap"))
                    {
                        Object state = invoke(module, "getPushState");
                        Bounds bounds = boundsFromObject(state);
                        if(bounds != null && bounds.width() > 0 && bounds.height() > 0)
                            return bounds;
                    }
                }
            }

            Object session = currentSession();
            Object processor = minimapProcessor(session);
            boolean bigMap = Boolean.TRUE.equals(invoke(processor, "isEnlargedMap"));
            // The enlarged state is read only when isEnlargedMap returns exactly Boolean.TRUE. Any
            // other result, including null, uses the normal render state.
            Object state = invoke(processor, bigMap ? "getEnlargedRenderState" : "getRenderState");
            Bounds stateBounds = boundsFromLegacyRenderState(state);
            if(stateBounds != null)
                return stateBounds;

            // Assumes a square map at the top-right with a 10-pixel margin. For example, a GUI
            // width of 480 and a size of 120 give x = 480 − 120 − 10 = 350 and bounds (350, 10,
            // 120, 120).
            Number size = asNumber(invoke(processor, "getMinimapSize"));
            if(size != null && size.intValue() > 0)
            {
                int guiWidth = client.m_91268_().m_85445_();
                int x = guiWidth - size.intValue() - 10;
                return new Bounds(x, 10, size.intValue(), size.intValue());
            }
        }
        catch(Throwable ignored)
        {
        }
        return null;
    }

    static double minimapZoom()
    {
        try
        {
            Object processor = minimapProcessor(currentSession());
            Number zoom = asNumber(invoke(processor, "getMinimapZoom"));
            // The test !(zoom > 0) also rejects NaN, so a zero, negative, NaN or missing zoom all
            // yield 1.0.
            return zoom == null || !(zoom.doubleValue() > 0) ? 1.0D : zoom.doubleValue();
        }
        catch(Throwable throwable)
        {
            return 1.0D;
        }
    }

    /**
     * Reads the fields x, y, w and h, searching superclasses too. Each value is truncated to an
     * int, and any missing or non-numeric field gives null.
     */
    private static Bounds boundsFromObject(Object state)
    {
        if(state == null)
            return null;
        Number x = asNumber(readField(state, "x"));
        Number y = asNumber(readField(state, "y"));
        Number w = asNumber(readField(state, "w"));
        Number h = asNumber(readField(state, "h"));
        if(x == null || y == null || w == null || h == null)
            return null;
        return new Bounds(x.intValue(), y.intValue(), w.intValue(), h.intValue());
    }

    /**
     * The padding is optional and counts as 0 when absent, and the box is square. For example, x1
     * = 400, padX = 6, y1 = 4, padY = 6 and a box size of 100 give (406, 10, 100, 100).
     */
    private static Bounds boundsFromLegacyRenderState(Object state)
    {
        if(state == null)
            return null;
        Number x = asNumber(invoke(state, "x1"));
        Number y = asNumber(invoke(state, "y1"));
        Number padX = asNumber(invoke(state, "getScaledHorizontalPadding"));
        Number padY = asNumber(invoke(state, "getScaledVerticalPadding"));
        Number size = asNumber(invoke(state, "getBoxSize"));
        if(x == null || y == null || size == null)
            return null;
        return new Bounds(x.intValue() + (padX == null ? 0 : padX.intValue()),
                y.intValue() + (padY == null ? 0 : padY.intValue()),
                size.intValue(),
                size.intValue());
    }

    private static Number asNumber(Object value)
    {
        return value instanceof Number number ? number : null;
    }

    /**
     * Matches only static methods by name and argument count, never by parameter types. The first
     * match found is invoked.
     */
    private static Object invokeStatic(Class<?> type, String name, Object... args)
    {
        try
        {
            for(Method method : allMethods(type))
            {
                if(Modifier.isStatic(method.getModifiers()) && method.getName().equals(name) && method.getParameterCount() == args.length)
                {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        }
        catch(Throwable ignored)
        {
        }
        return null;
    }

    /**
     * Matching is by name and argument count only. When overloads share both, the pick depends on
     * the order getMethods returns, which is unspecified. Any failure, including an exception
     * thrown by the target, returns null.
     */
    static Object invoke(Object target, String name, Object... args)
    {
        if(target == null)
            return null;
        try
        {
            for(Method method : allMethods(target.getClass()))
            {
                if(method.getName().equals(name) && method.getParameterCount() == args.length)
                {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        catch(Throwable ignored)
        {
        }
        return null;
    }

    /**
     * getMethods covers only public methods, inherited ones included. Non-public methods are never
     * found by invoke or invokeStatic.
     */
    private static Method[] allMethods(Class<?> type)
    {
        return type.getMethods();
    }

    /**
     * Unlike readField, this looks only at fields declared on the given class itself, not on its
     * superclasses.
     */
    private static Object readStaticField(Class<?> type, String name)
    {
        try
        {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        }
        catch(Throwable ignored)
        {
            return null;
        }
    }

    /**
     * Walks up the superclass chain until a field with this name is found. Static fields are read
     * with a null target. Any error other than a missing field stops the search and returns null.
     */
    static Object readField(Object target, String name)
    {
        if(target == null)
            return null;
        Class<?> type = target.getClass();
        while(type != null)
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
            }
            catch(NoSuchFieldException ignored)
            {
                type = type.getSuperclass();
            }
            catch(Throwable throwable)
            {
                return null;
            }
        }
        return null;
    }

    private static Class<?> loadClass(String name)
    {
        try
        {
            // The first attempt uses this class's loader without initializing the class. The
            // single-argument fallback initializes the class when it loads it.
            return Class.forName(name, false, XaeroHudAccess.class.getClassLoader());
        }
        catch(Throwable first)
        {
            try
            {
                return Class.forName(name);
            }
            catch(Throwable second)
            {
                return null;
            }
        }
    }

    private static boolean classExists(String name)
    {
        return loadClass(name) != null;
    }

    record Bounds(int x, int y, int width, int height)
    {
        /**
         * Uses integer division, so an odd width rounds toward the left. For example, x = 350 with
         * width 121 gives 350 + 60 = 410.
         */
        int centerX()
        {
            return x + width / 2;
        }

        int centerY()
        {
            return y + height / 2;
        }
    }
}
