/*
 * Reports, through reflection, whether an Iris or OptiFine shader pack is in use and whether a
 * shadow pass is being rendered, with no compile-time dependency on either. ensureInit looks up
 * the classes once, lazily, on the first query and caches the methods and fields in static fields.
 * A lookup that fails leaves its field null, so that source reports false. Each query asks Iris
 * first and then falls back to OptiFine.
 */
package com.fenvetra.mod.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ShaderCompatHelper {
    private static boolean initialized = false;
    private static Object irisApiInstance = null;
    private static Method irisIsShaderPackInUse = null;
    private static Method irisIsRenderingShadowPass = null;

    private static Field optifineShaderPackLoaded = null;
    private static Field optifineIsShadowPass = null;

    private ShaderCompatHelper() {}

    private static void ensureInit() {
        if (initialized) return;
        // The flag is set before probing, so a failed probe is never retried on later calls.
        initialized = true;

        // Two candidate package names for the same API; the first one whose getInstance returns
        // non-null is used.
        String[] irisClasses = {
                "net.irisshaders.iris.api.v0.IrisApi",
                "net.coderbot.iris.api.v0.IrisApi"
        };
        for (String clsName : irisClasses) {
            try {
                Class<?> apiClass = Class.forName(clsName);
                Method getInstance = apiClass.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                if (instance != null) {
                    irisApiInstance = instance;
                    irisIsShaderPackInUse = apiClass.getMethod("isShaderPackInUse");
                    irisIsRenderingShadowPass = apiClass.getMethod("isRenderingShadowPass");
                    break;
                }
            } catch (Throwable ignored) { }
        }

        try {
            Class<?> ofClass = Class.forName("net.optifine.shaders.Shaders");
            // Tries the public field first, then the declared one made accessible; the shadow
            // field below uses the same fallback.
            try {
                optifineShaderPackLoaded = ofClass.getField("shaderPackLoaded");
            } catch (NoSuchFieldException e) {
                try {
                    optifineShaderPackLoaded = ofClass.getDeclaredField("shaderPackLoaded");
                    optifineShaderPackLoaded.setAccessible(true);
                } catch (Throwable ignored) {}
            }

            try {
                optifineIsShadowPass = ofClass.getField("isShadowPass");
            } catch (NoSuchFieldException e) {
                try {
                    optifineIsShadowPass = ofClass.getDeclaredField("isShadowPass");
                    optifineIsShadowPass.setAccessible(true);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) { }
    }

    public static boolean isShaderPackActive() {
        ensureInit();
        try {
            if (irisApiInstance != null && irisIsShaderPackInUse != null) {
                Object res = irisIsShaderPackInUse.invoke(irisApiInstance);
                // An Iris true returns at once; an Iris false or an exception falls through to
                // OptiFine, so either one can report true.
                if (res instanceof Boolean b && b) return true;
            }
        } catch (Throwable ignored) {}
        try {
            if (optifineShaderPackLoaded == null) return false;
            // A static field is read with a null receiver; if OptiFine was not found, the field is
            // null and the answer is false.
            return optifineShaderPackLoaded.getBoolean(null);
        } catch (Throwable ignored) {}
        return false;
    }

    public static boolean isRenderingShadowPass() {
        ensureInit();
        try {
            if (irisApiInstance != null && irisIsRenderingShadowPass != null) {
                Object res = irisIsRenderingShadowPass.invoke(irisApiInstance);
                if (res instanceof Boolean b && b) return true;
            }
        } catch (Throwable ignored) {}
        try {
            if (optifineIsShadowPass == null) return false;
            return optifineIsShadowPass.getBoolean(null);
        } catch (Throwable ignored) {}
        return false;
    }
}
