package com.evrinor.web.cache;

import java.util.HashMap;

/**
 * Data kept in memory for the signed-in shop; switching the shop clears it.
 */
public class DataCache {

    /**
     * Created eagerly when the class loads; the JVM makes that first creation visible to all
     * threads.
     */
    private static final DataCache INSTANCE = new DataCache();

    private final HashMap<String, Object> values = new HashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the instance, so a clear never overlaps another synchronized access.
     */
    public synchronized void clear() {
        values.clear();
    }
}
