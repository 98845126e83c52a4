package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

/**
 * Builds object pools that create missing instances on demand, reset instances
 * on release and track the released state of {@link Poolable} objects.
 */
public final class Pools {

    /**
     * Shared across all element types; getNoopResetter casts it, which holds because reset never
     * touches its argument.
     */
    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Object whose released state is tracked while it moves in and out of a pool.
     */
    public interface Poolable {
        /**
         * Must return the same tracker each call, or the released flag set by the pool is not the
         * one checked later.
         */
        StateTracker getPoolState();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }

    /**
     * Wraps a bounded pool of the given size; missing instances come from the factory
     * and the released state of each instance is updated on acquire and release.
     */
    public static <T extends Poolable> Pool<T> createPool(int size, Factory<T> factory) {
        // Poolable objects get a no-op reset; only their released flag changes between uses.
        return withDefaultReset(new SimplePool<T>(size), factory);
    }

    public static <T> Pool<List<T>> createListPool() {
        // Defaults to keeping at most 20 idle lists.
        return createListPool(20);
    }

    public static <T> Pool<List<T>> createListPool(int size) {
        return newManagedPool(
                new SimplePool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> list) {
                        // Clearing on release means a reacquired list is always empty.
                        list.clear();
                    }
                }
        );
    }

    private static <T extends Poolable> Pool<T> withDefaultReset(
            Pool<T> pool, Factory<T> factory) {
        return newManagedPool(pool, factory, Pools.<T>getNoopResetter());
    }

    private static <T> Pool<T> newManagedPool(
            Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ManagedPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoopResetter() {
        // Unchecked cast; a no-op resetter needs no knowledge of T.
        return (Resetter<T>) NOOP_RESETTER;
    }

    /**
     * Decorates a pool so acquire never returns null and release runs the reset step.
     */
    private static final class ManagedPool<T> implements Pool<T> {
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ManagedPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the inner pool means it holds no idle instance, so a new one is created.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marking not released on every acquire re-arms checkNotReleased for reused and new
            // objects alike.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false /* released */);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set before reset and before handing back, so later use of a stale
            // reference fails checkNotReleased.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true /* released */);
            }
            resetter.reset(instance);
            // The return value is the inner pool's answer; when full, the instance is already
            // reset and marked released, so the caller just drops it.
            return pool.release(instance);
        }
    }
}
