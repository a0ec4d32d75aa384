package com.mellario.free.account.util;

import com.mellario.free.account.core.Logger;

import java.lang.reflect.Method;

/**
 * Finds and calls the host's callback methods by name.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * The public method of that name and parameter types, or null when the class has none.
     */
    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            // getMethod sees only public methods, inherited ones included, so a host callback must
            // be public to be found.
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            Logger.logError(ReflectUtil.class, "no method " + name + " in " + type.getName(), e);
            return null;
        }
    }

    /**
     * Calls the method on target; a null method or a failing call is logged and gives null.
     */
    public static Object invokeMethod(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // An exception thrown inside the callback is logged as well. A caller therefore cannot
            // tell a failure from a callback that returned null.
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.logError(ReflectUtil.class, "invoke " + method.getName() + " error", e);
            return null;
        }
    }
}
