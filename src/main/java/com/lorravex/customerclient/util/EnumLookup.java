package com.lorravex.customerclient.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a key to its enum constant; an unknown key gives the default.
 */
public abstract class EnumLookup<E extends Enum<E>, K> {
    private final Map<K, E> map = new HashMap<>();
    private final E defaultValue;

    public EnumLookup(E[] values, E defaultValue) {
        this.defaultValue = defaultValue;
        for (E value : values) {
            map.put(keyOf(value), value);
        }
    }

    protected abstract K keyOf(E value);

    public E get(K key) {
        E value = map.get(key);
        return value == null ? defaultValue : value;
    }
}
