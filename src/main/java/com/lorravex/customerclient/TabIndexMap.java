/*
 * Keys MainActivity.TabType values by their ordinal for EnumLookup, which is built from the values
 * and a default value.
 */
package com.lorravex.customerclient;

import com.lorravex.customerclient.util.EnumLookup;

final class TabIndexMap extends EnumLookup<MainActivity.TabType, Integer> {
    TabIndexMap(MainActivity.TabType[] values, MainActivity.TabType defaultValue) {
        super(values, defaultValue);
    }

    @Override
    protected Integer keyOf(MainActivity.TabType value) {
        return value.ordinal();
    }
}
