/*
 * Process-wide registry that lazily creates one instance per class by reflection. Later calls get
 * the same instance back until release clears the registry.
 */
package com.im.bm.model.observe;

import java.util.HashMap;

public class ObservableManager {
    private static final HashMap<Class<?>, Object> mServiceMap = new HashMap<>();

    /**
     * After clearing, the next getObservable creates fresh instances. Observers registered on the
     * old instances no longer receive events sent through the new ones.
     */
    public static void release() {
        synchronized (mServiceMap) {
            mServiceMap.clear();
        }
    }

    /**
     * The caller must hold the mServiceMap lock, as getObservable does. The class needs an
     * accessible no-argument constructor; otherwise the stack trace is printed and
     * IllegalArgumentException is thrown.
     */
    private static <T> T createObservable(final Class<T> serviceClass) {
        if (serviceClass == null) {
            throw new IllegalArgumentException("createService error");
        }
        T t;
        try {
            t = serviceClass.newInstance();
            mServiceMap.put(serviceClass, t);
            return t;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("createService error ");
    }

    /**
     * The unchecked cast holds because each key maps only to an instance created from that same
     * class.
     */
    public static <T> T getObservable(Class<T> clazz) {
        synchronized (mServiceMap) {
            if (mServiceMap.get(clazz) == null) {
                createObservable(clazz);
            }
            return (T) mServiceMap.get(clazz);
        }
    }

}
