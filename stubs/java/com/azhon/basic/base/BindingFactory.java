// Part of the stand-in for com.azhon.basic.base (BaseActivity / BaseFragment) of the azhon base library (com.azhon:basic), not served here.
package com.azhon.basic.base;

import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds the binding class that a screen names as its second type argument, through its
 * (View root) constructor.
 */
class BindingFactory {

    /**
     * Walks up from the screen's class to the first generic superclass, e.g.
     * BaseActivity&lt;MainViewModel, ActivityMainBinding&gt;, and builds its type argument 1.
     */
    @SuppressWarnings("unchecked")
    static <DB> DB create(Class<?> screenClass, View root) {
        Class<?> current = screenClass;
        while (current != null) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
                try {
                    return (DB) bindingClass.getConstructor(View.class).newInstance(root);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot build " + bindingClass.getName(), e);
                }
            }
            current = current.getSuperclass();
        }
        throw new IllegalStateException(screenClass.getName() + " names no binding class");
    }
}
