package com.im.bm.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes fields of an object whatever their visibility, e.g.
 * {@code Reflect.on(task).field("builder").get()}. A field is looked up in the object's class and
 * then in its superclasses; a missing field throws ReflectException.
 */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /** A Reflect on the value of the named field. */
    public Reflect field(String name) {
        try {
            return new Reflect(find(name).get(object));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /** Writes the named field and returns this Reflect. */
    public Reflect set(String name, Object value) {
        try {
            find(name).set(object, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /** The wrapped object. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private Field find(String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new ReflectException(new NoSuchFieldException(name + " in " + object.getClass().getName()));
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
