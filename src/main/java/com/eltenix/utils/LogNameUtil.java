package com.eltenix.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/** Names of the static int constants of a class, for logs. */
public class LogNameUtil {
    /**
     * Lists only the static int fields declared by cls itself, so inherited constants are not
     * included. setAccessible lets private constants be read as well.
     */
    private static ArrayList<Field> intFields(Class<?> cls) {
        ArrayList<Field> fields = new ArrayList<Field>();
        for (Field f : cls.getDeclaredFields()) {
            if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * If two constants share the value, the first in getDeclaredFields order wins, and that order
     * is not specified. Any reflection failure is printed and gives the fallback.
     */
    public static String getName(int value, Class<?> cls, String fallback) {
        try {
            for (Field f : intFields(cls)) {
                // getInt(null) is valid here because intFields lists only static fields.
                if (f.getInt(null) == value) {
                    return f.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    public static ArrayList<Integer> getFields(Class<?> cls) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        try {
            for (Field f : intFields(cls)) {
                values.add(f.getInt(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    public static int getValue(Class<?> cls, String name, int fallback) {
        try {
            for (Field f : intFields(cls)) {
                if (f.getName().equals(name)) {
                    return f.getInt(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
