/*
 * Builds object pools that hand out reused instances and make new ones through a Factory when the
 * wrapped h0.e_2 pool returns null. Every pool made here is a ResetPool wrapped around an h0.g_2
 * sized by the caller. ResetPool.b() takes or creates an instance and clears its ReleaseGuard
 * flag. ResetPool.a() sets that flag, runs the Resetter, then hands the instance to the wrapped
 * pool. Poolable types get a no-op Resetter, while list pools empty each list on return.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    /**
     * One shared do-nothing Resetter. The unchecked cast in noopResetter works for any T because
     * reset never touches its argument.
     */
    private static final Resetter<Object> emptyResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    /**
     * Used only for Poolable types, which need no cleanup of their own here. Their release state
     * is tracked through the guard in ResetPool instead.
     */
    private static <T extends Poolable> h0.e_2<T> createPool(h0.e_2<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>noopResetter());
    }

    private static <T> h0.e_2<T> wrapPool(h0.e_2<T> pool, Factory<T> factory,
                                          Resetter<T> resetter) {
        return new ResetPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noopResetter() {
        return (Resetter<T>) emptyResetter;
    }

    // <T extends Poolable> 确保传入的 T 必须是实现了 Poolable 接口的类
    public static <T extends Poolable> h0.e_2<T> newPool(int max, Factory<T> factory) {
        // max goes straight to the h0.g_2 constructor unchanged.
        return createPool(new h0.g_2<T>(max), factory);
    }

    public static <T> h0.e_2<List<T>> newListPool() {
        return newSizedListPool(20);    // 默认限制 20 个
    }

    public static <T> h0.e_2<List<T>> newSizedListPool(int max) {
        // Lists are not Poolable, so no guard is set. Clearing them on return is the only
        // bookkeeping they get.
        return wrapPool(new h0.g_2<List<T>>(max),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        // Clear the list to ensure that there are no outstanding references in the
                        // cache.
                        object.clear();
                    }
                });
    }

    // 这里不是常量池的概念，而是对象池的概念，对象池就是可重复利用的对象集合
    private static final class ResetPool<T> implements h0.e_2<T> {
        private final h0.e_2<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResetPool(h0.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T b() {
            // When the wrapped pool yields null, a fresh instance comes from the factory. That
            // only logs when the "FactoryPools" tag is enabled for verbose output.
            T result = pool.b();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Clearing the flag lets throwIfReleased pass for as long as the caller holds the
            // object.
            if (result instanceof Poolable) {
                ((Poolable) result).getGuard().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            // The flag is set and the object reset before it goes back to the wrapped pool. The
            // boolean from that pool's a() is returned unchanged.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getGuard().setReleased(true);
            }
            resetter.reset(instance);
            return pool.a(instance);
        }
    }

    public interface Factory<T> {   // new 的意思，创建一个对象

        T create();
    }

    public interface Resetter<T> {  // 释放回收的意思，重置 对象

        void reset(T object);
    }

    public interface Poolable {

        ReleaseGuard getGuard();
    }
}
