package com.lorravex.customerclient.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * One timer per key: a key is ready when it was never touched or its last touch is at least the
 * interval old.
 */
public class ActionThrottler {
    private final long interval;
    private final Map<Object, Key> keys = new HashMap<>();

    public ActionThrottler(long interval) {
        this.interval = interval;
    }

    public Key keyFor(Object id) {
        Key key = keys.get(id);
        if (key == null) {
            key = new Key();
            keys.put(id, key);
        }
        return key;
    }

    public class Key {
        private long touched = -1;

        public void touch() {
            touched = SystemClock.uptimeMillis();
        }

        public boolean isReady() {
            return touched < 0 || SystemClock.uptimeMillis() - touched >= interval;
        }
    }
}
