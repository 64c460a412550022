package com.zaldetia.lib.util;

import java.lang.reflect.Field;

/** Reflection helpers. */
public class LLBeanUtils {

    /** First field, declared in clazz or a superclass, whose type is the given type or a subtype; or null. */
    public static Field getDeclaredField(Class<?> clazz, Class<?> type) {
        // Fields of the class itself come first, then each superclass in turn. Within a class the
        // order of getDeclaredFields is unspecified.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The field's value in obj, read even when it is private; null if it cannot be read. */
    public static Object forceGetProperty(Object obj, Field field) {
        try {
            // The Field object stays accessible for later callers.
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            LLLog.e(e.toString());
            return null;
        }
    }
}
