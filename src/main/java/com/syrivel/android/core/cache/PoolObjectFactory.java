package com.syrivel.android.core.cache;

/**
 * A factory for creating PoolObject objects.
 *
 * @param <T> The type of the object to create.
 */
public interface PoolObjectFactory<T> {

    /**
     * Creates a new PoolObject object.
     *
     * @param params
     *            the params
     * @return the created object
     */
    T createObject(Object... params);
}
