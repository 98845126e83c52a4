/*
 * Tests two pools: a factory-backed pool with room for one item, whose items carry a StateTracker
 * that reports whether they are currently released, and a list pool that empties lists as they
 * come back.
 */
package pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import androidx.core.util.Pools.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    /**
     * Each item keeps one tracker for its whole life, so the test can read the state that acquire
     * and release leave on it.
     */
    static class Item implements Pools.Poolable {
        final StateTracker state = StateTracker.newTracker();

        @Override
        public StateTracker getPoolState() {
            return state;
        }
    }

    @Test
    public void poolableItemsAreTrackedAcrossAcquireAndRelease() {
        Pool<Item> pool = Pools.createPool(1, new Pools.Factory<Item>() {
            @Override
            public Item create() {
                return new Item();
            }
        });
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertNotSame(first, second);
        first.state.checkNotReleased();

        assertTrue(pool.release(first));
        assertEquals("Already released", assertThrows(IllegalStateException.class, first.state::checkNotReleased).getMessage());
        // The pool's single slot already holds first, so the pool refuses second and reports
        // false.
        assertFalse(pool.release(second));

        // The pooled instance comes back instead of a new factory item, and it reads as not
        // released again.
        assertSame(first, pool.acquire());
        first.state.checkNotReleased();
    }

    @Test
    public void listsAreClearedOnRelease() {
        Pool<List<String>> pool = Pools.createListPool();
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        assertTrue(list.isEmpty());
        assertSame(list, pool.acquire());
    }
}
