/*
 * Holds process-wide static caches of Melrivo and NB list data, each guarded by synchronizing on
 * the collection itself. Writers store new NBModel or Melrivo instances built from the given ones.
 * getNBCache returns a new list of new NBModel instances, so callers never hold the cached list
 * object.
 */
package app.pay.report;

import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.NBModel;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCache {
    public static final List<Melrivo> melrivoCache = new ArrayList<>();
    public static final List<Card> cardCache = new ArrayList<>();
    /**
     * NBListCallback fills this map and nbPopularCache under the same tran-type key.
     */
    public static final Map<String, List<NBModel>> nbCache = new HashMap();
    public static final Map<String, List<NBModel>> nbPopularCache = new HashMap();

    public static List<NBModel> getNBCache(String key) {
        // An empty key or a missing entry returns null, while a stored empty list returns an empty
        // copy.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (nbCache) {
            ArrayList copy = new ArrayList();
            List<NBModel> list = nbCache.get(key);
            if (list == null) {
                return null;
            }

            for (NBModel model : list) {
                copy.add(new NBModel(model));
            }
            return copy;
        }
    }

    public static void putNBCache(String key, List<NBModel> list) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (nbCache) {
            ArrayList copy = new ArrayList();
            // Throws if list is null; NBListCallback passes getPopularList, which gives an empty
            // list in place of null, to the sibling method.
            for (NBModel model : list) {
                copy.add(new NBModel(model));
            }

            // Replaces any list already stored under the same key.
            nbCache.put(key, copy);
        }
    }

    public static void putMelrivoCache(List<Melrivo> list) {
        synchronized (melrivoCache) {
            // Clears first, so the cache holds only the latest list; a null list throws after the
            // clear and leaves the cache empty.
            melrivoCache.clear();
            for (Melrivo melrivo : list) {
                melrivoCache.add(new Melrivo(melrivo));
            }
        }
    }

    public static void putNBPopularCache(String key, List<NBModel> list) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (nbPopularCache) {
            ArrayList copy = new ArrayList();
            for (NBModel model : list) {
                copy.add(new NBModel(model));
            }

            nbPopularCache.put(key, copy);
        }
    }
}
