package com.framework.mvp.core;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares the {@link Presenter} class that an annotated class requires.
 * The annotation is kept at runtime and inherited by subclasses.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPresenter {

    /**
     * Specifies the {@link Presenter} class to instantiate.
     */
    Class<? extends Presenter> value();
}
