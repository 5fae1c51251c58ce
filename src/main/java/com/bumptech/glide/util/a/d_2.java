/*
 * Builds object pools that fall back to a factory when the wrapped pool has nothing to hand out,
 * and that run a resetter on each object as it is released. List pools default to a capacity of 20
 * and get their own factory and resetter classes. Pools for c_2 types share one resetter instance,
 * cast to the element type. For any object implementing c_2, the flag on the object returned by
 * d() is set to false when it is acquired and to true when it is released.
 */
package com.bumptech.glide.util.a;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.List;

/**
 * Creates pools that build new instances through a factory when they are empty.
 */
public final class d_2 {
    private static final d_3<Object> a = new com.bumptech.glide.util.a.a_2();

    public static <T> Pools.Pool<List<T>> a() {
        return a(20);
    }

    public static <T> Pools.Pool<List<T>> a(int size) {
        return a(new Pools.SynchronizedPool(size), new com.bumptech.glide.util.a.b_2(),
                new com.bumptech.glide.util.a.c_2());
    }

    public static <T extends c_2> Pools.Pool<T> a(int size, a_2<T> factory) {
        return a(new Pools.SynchronizedPool<>(size), factory);
    }

    private static <T extends c_2> Pools.Pool<T> a(Pools.Pool<T> pool, a_2<T> factory) {
        return a(pool, factory, b());
    }

    private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, a_2<T> factory, d_3<T> resetter) {
        return new b_2<>(pool, factory, resetter);
    }

    private static <T> d_3<T> b() {
        // The cast is unchecked; one shared instance serves every element type.
        return (d_3<T>) a;
    }

    public interface c_2 {
        g d();
    }

    public interface d_3<T> {
        void a(T object);
    }

    private static final class b_2<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> c;
        private final a_2<T> a;
        private final d_3<T> b;

        b_2(Pools.Pool<T> pool, a_2<T> factory, d_3<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            T result = c.acquire();
            // The wrapped pool returns null when it is empty, so a new object is made by the
            // factory instead of failing.
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof c_2) {
                ((c_2) result).d().a(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof c_2) {
                ((c_2) instance).d().a(true);
            }
            // The resetter runs before the object goes back into the wrapped pool. That pool
            // returns false and keeps nothing when it is already full.
            b.a(instance);
            return c.release(instance);
        }
    }

    public interface a_2<T> {
        T a();
    }
}
