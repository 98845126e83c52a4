/*
 * Keeps string values as files in one directory per cache name, and reuses one LocalDb per
 * directory and process through a static map. LocalDb reads, writes and deletes the files, while
 * its DiskStore holds the running byte total, the file count and the last-use times that drive
 * eviction. A background scan started at construction fills those totals from the files already in
 * the directory. Each write ends with DiskStore.track, which evicts the least recently used files
 * until the new one fits both limits.
 */
package app.cache;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.net.CardUtils;

public class LocalDb {

    /**
     * Shared store whose counters and usage map every instance method below updates directly.
     */
    public final LocalDb.DiskStore diskCache;
    /**
     * Keys are the absolute cache directory path followed by an underscore and the process id, as
     * openCache builds them.
     */
    public static final Map<String, LocalDb> instances = new HashMap<>();

    public static LocalDb getInstance(Context context) {
        // Uses the subfolder named ACache inside the app cache directory.
        return getInstance(context, "ACache");
    }

    public static LocalDb getInstance(Context context, String cacheName) {
        File cacheDir = new File(context.getCacheDir(), cacheName);
        // Sets a 5,000,000-byte size limit, with the count limit set to Integer.MAX_VALUE.
        return openCache(cacheDir, 5000000L, Integer.MAX_VALUE);
    }

    /**
     * Creates an instance only on the first call for this directory in this process. Later calls
     * return that first instance, even when they pass other limits.
     */
    public static LocalDb openCache(File cacheDir, long maxSize, int maxCount) {
        Map<String, LocalDb> cache = instances;
        LocalDb localDb = cache.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (localDb == null) {
            localDb = new LocalDb(cacheDir, maxSize, maxCount);
            cache.put(cacheDir.getAbsolutePath() + pidSuffix(), localDb);
        }

        return localDb;
    }

    public static String pidSuffix() {
        // Process.myPid makes each process keep its own instance for the same directory.
        return "_" + Process.myPid();
    }

    public LocalDb(File cacheDir, long maxSize, int maxCount) {
        // Throws a RuntimeException only when the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        } else {
            this.diskCache = new LocalDb.DiskStore(cacheDir, maxSize, maxCount);
        }
    }

    /**
     * Drops all usage entries and resets the byte total, then deletes each file listed in the
     * directory. listFiles gives null when the directory cannot be read, and then nothing is
     * deleted.
     */
    public void clear() {
        LocalDb.DiskStore store = this.diskCache;
        store.lastUsage.clear();
        store.cacheSize.set(0L);
        File[] files = store.cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * A null key gives an empty string, while a key with no file or with an expired value gives
     * null. Lines are joined without their line breaks before the expiry and time-prefix checks.
     */
    public String getAsString(String key) {
        if (key == null) {
            return "";
        } else {
            LocalDb.DiskStore store = this.diskCache;
            File file = store.fileFor(key);
            long now = System.currentTimeMillis();
            // Touching the file before the read makes it the newest file by date; on a missing
            // file this changes nothing.
            file.setLastModified(now);
            if (!file.exists()) {
                // A miss tracks no file.
                return null;
            } else {
                // The map time is refreshed too, because evictOldest reads the map and not the
                // file's date.
                store.lastUsage.put(file, now);
                BufferedReader reader = null;
                boolean expired = false;

                try {
                    reader = new BufferedReader(new FileReader(file));
                    StringBuilder builder = new StringBuilder();

                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }

                        builder.append(line);
                    }

                    // An expired value is removed in the finally block, so the delete runs after
                    // the reader is closed.
                    if (CardUtils.isExpired(builder.toString().getBytes())) {
                        expired = true;
                        return null;
                    }

                    String value = builder.toString();
                    // Strip the time prefix that precedes the first space
                    if (value != null && CardUtils.hasTimePrefix(value.getBytes())) {
                        value = value.substring(value.indexOf(32) + 1);
                    }

                    return value;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (expired) {
                        this.remove(key);
                    }
                }
            }
        }
    }

    /**
     * A null key is ignored. FileWriter replaces the file's contents with the whole value.
     */
    public void put(String key, String value) {
        if (key != null) {
            File file = this.diskCache.fileFor(key);
            // A value that replaces a cached file gives back that file's size and count first.
            if (file.exists()) {
                this.diskCache.lastUsage.remove(file);
                this.diskCache.cacheSize.addAndGet(-file.length());
                this.diskCache.fileCount.addAndGet(-1);
            }
            BufferedWriter writer = null;

            try {
                writer = new BufferedWriter(new FileWriter(file), 1024);
                writer.write(value);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when the write failed, so the file is counted with whatever length it
                // then has on disk.
                DiskStore.track(this.diskCache, file);
            }
        }
    }

    /**
     * Returns whether the file was deleted. The counters change only on success, but the usage
     * entry is dropped either way.
     */
    public boolean remove(String key) {
        LocalDb.DiskStore store = this.diskCache;
        File file = store.fileFor(key);
        long now = System.currentTimeMillis();
        file.setLastModified(now);
        // A deleted file gives back its size and count and is no longer tracked.
        long length = file.length();
        // The length is read before the delete because a deleted file reports length 0.
        boolean deleted = file.delete();
        store.lastUsage.remove(file);
        if (deleted) {
            store.cacheSize.addAndGet(-length);
            store.fileCount.addAndGet(-1);
        }
        return deleted;
    }

    /**
     * Holds the limits, the running totals and the per-file last-use times for one cache
     * directory.
     */
    public static class DiskStore {

        public final long sizeLimit;
        public final AtomicLong cacheSize;
        public final AtomicInteger fileCount;
        public final int countLimit;
        public File cacheDir;
        /**
         * Maps each tracked file to its last-use time in milliseconds; evictOldest picks the
         * smallest time.
         */
        public final Map<File, Long> lastUsage = Collections.synchronizedMap(new HashMap<>());

        // Evicts the oldest entries until the new file fits the count and size limits
        public static void track(LocalDb.DiskStore store, File file) {
            // Example: with countLimit 3 and fileCount 3, one file is evicted and the count drops
            // to 2. Then 2 + 1 > 3 fails, and the increment below brings the count back to 3.
            for (int count = store.fileCount.get(); count + 1 > store.countLimit; count = store.fileCount.addAndGet(-1)) {
                long freed = store.evictOldest();
                store.cacheSize.addAndGet(-freed);
            }

            store.fileCount.addAndGet(1);
            long length = file.length();

            long freed;
            // Example: with limit 5,000,000, usage 4,900,000 and a new file of 200,000, the oldest
            // files go until usage is at most 4,800,000, or until no tracked file is left.
            for (long size = store.cacheSize.get(); size + length > store.sizeLimit && !store.lastUsage.isEmpty(); size = store.cacheSize.addAndGet(-freed)) {
                freed = store.evictOldest();
            }

            // The new length is added only after eviction, so the size check above counts it once.
            store.cacheSize.addAndGet(length);
            long now = System.currentTimeMillis();
            file.setLastModified(now);
            store.lastUsage.put(file, now);
        }

        public DiskStore(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            this.cacheSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The totals start at zero and are filled in by the scan thread after the constructor
            // returns.
            this.scanInBackground();
        }

        public final void scanInBackground() {
            // Each file's modification time becomes its usage time, so files already in the
            // directory are evicted oldest-modified first.
            Thread scanThread = new Thread(() -> {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    int totalSize = 0;
                    int count = 0;

                    for (File file : files) {
                        totalSize = (int) ((long) totalSize + file.length());
                        ++count;
                        lastUsage.put(file, file.lastModified());
                    }

                    // The scan sets the totals rather than adding to them.
                    cacheSize.set(totalSize);
                    fileCount.set(count);
                }
            });
            scanThread.start();
        }

        public final File fileFor(String key) {
            // The file name is the decimal String.hashCode of the key, so the key itself is not
            // stored, and keys with equal hash codes share one file.
            return new File(this.cacheDir, key.hashCode() + "");
        }

        /**
         * Returns the number of bytes freed, or 0 when nothing is tracked. Finding the smallest
         * time takes a full scan of the tracked entries.
         */
        public final long evictOldest() {
            if (this.lastUsage.isEmpty()) {
                return 0L;
            } else {
                Set<Map.Entry<File, Long>> entries = this.lastUsage.entrySet();
                File oldestFile = null;
                // Iterating a Collections.synchronizedMap view needs the map's lock. The isEmpty
                // check above runs outside that lock, so the null check below still matters.
                synchronized (this.lastUsage) {
                    Long oldestTime = null;

                    for (Map.Entry<File, Long> entry : entries) {
                        if (oldestFile == null) {
                            oldestFile = entry.getKey();
                            oldestTime = entry.getValue();
                        } else {
                            Long time = entry.getValue();
                            if (time < oldestTime) {
                                oldestFile = entry.getKey();
                                oldestTime = time;
                            }
                        }
                    }
                }

                if (oldestFile == null) {
                    return 0L;
                } else {
                    long length = oldestFile.length();
                    oldestFile.delete();
                    // Untracked even if the delete fails, so each eviction moves on to another entry.
                    this.lastUsage.remove(oldestFile);

                    return length;
                }
            }
        }
    }
}
