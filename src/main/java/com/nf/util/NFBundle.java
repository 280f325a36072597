/*
 * Pooled string maps for event data: Create reuses a recycled bundle when one is waiting, and
 * recycle clears a bundle and returns it to the pool.
 */
package com.nf.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * String values handed to the event receivers. Bundles come from a small pool; a receiver may not
 * keep one after the call, since recycle() clears it for the next event.
 */
public class NFBundle {
    private static final int POOL_SIZE = 8;
    private static final List<NFBundle> mPool = new ArrayList<>();

    private final Map<String, String> mValues = new HashMap<>();

    private NFBundle() {
    }

    public static NFBundle Create() {
        synchronized (mPool) {
            // Takes the most recently recycled bundle, so Create, recycle, Create hands back the
            // same object.
            return mPool.isEmpty() ? new NFBundle() : mPool.remove(mPool.size() - 1);
        }
    }

    public void putBundle(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return mValues.get(key);
    }

    public void recycle() {
        mValues.clear();
        synchronized (mPool) {
            // At most eight bundles wait in the pool; a ninth recycled bundle is dropped.
            if (mPool.size() < POOL_SIZE) mPool.add(this);
        }
    }
}
