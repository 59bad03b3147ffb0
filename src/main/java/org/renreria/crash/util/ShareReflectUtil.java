/*
 * Walks from a class up through its superclasses to find a method by name and exact parameter
 * types, private ones included.
 */
package org.renreria.crash.util;

import java.lang.reflect.Method;
import java.util.Arrays;

public class ShareReflectUtil {

    /**
     * Finds a declared method of the class or of its superclasses, made accessible.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Stops at the first class that declares a match, so a subclass override wins over the
        // parent's; interfaces are not searched.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + clazz);
    }
}
