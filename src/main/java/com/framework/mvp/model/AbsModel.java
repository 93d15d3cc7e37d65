package com.framework.mvp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the data models. Each model class has one instance, made on first request through its
 * no-argument constructor.
 */
public abstract class AbsModel {

    private static final Map<Class<?>, AbsModel> INSTANCES = new HashMap<>();

    public static <T extends AbsModel> T getInstance(Class<T> clazz) {
        synchronized (INSTANCES) {
            AbsModel model = INSTANCES.get(clazz);
            if (model == null) {
                try {
                    java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    model = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create model " + clazz.getName(), e);
                }
                INSTANCES.put(clazz, model);
            }
            return clazz.cast(model);
        }
    }
}
