/*
 * A single shared HashMap of String keys to AndroidImageBitmap values whose lookup and removal
 * overrides reject other key types, answering null, false or the default instead of querying the
 * map; a separate static insertion-ordered set without duplicates sits beside it.
 */
package com.galderel.app.ui.screens;

import androidx.compose.ui.graphics.AndroidImageBitmap;

import java.util.HashMap;
import java.util.LinkedHashSet;

public final class IconCache
extends HashMap {
    public static final IconCache INSTANCE = new IconCache();
    public static final LinkedHashSet missing = new LinkedHashSet<>();

    @Override
    public final Object remove(Object key) {
        if (key instanceof String) {
            return super.remove((String)key);
        }
        return null;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        // Both the key and the value must have the expected types; any mismatch returns false
        // without touching the map.
        if (key instanceof String) {
            if (value instanceof AndroidImageBitmap) {
                return super.remove((String)key, (AndroidImageBitmap)value);
            }
        }
        return false;
    }

    @Override
    public final boolean containsKey(Object key) {
        if (key instanceof String) {
            return super.containsKey((String)key);
        }
        return false;
    }

    @Override
    public final boolean containsValue(Object value) {
        if (value instanceof AndroidImageBitmap) {
            return super.containsValue((AndroidImageBitmap)value);
        }
        return false;
    }

    @Override
    public final Object get(Object key) {
        if (key instanceof String) {
            return super.get((String)key);
        }
        return null;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        if (!(key instanceof String)) {
            return defaultValue;
        }
        // A String key with a non-null default that is not an AndroidImageBitmap fails this cast
        // with ClassCastException.
        return super.getOrDefault((String)key, (AndroidImageBitmap)defaultValue);
    }
}
