/*
 * Reports whether Class.forName can load a class by the given class's name.
 */
package com.mitanix.tools.runtime;

/**
 * 反射工具类
 */
public class ReflexUtils {

    public static boolean existsClass(Class<?> cls) {
        try {
            Class.forName(cls.getName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
