/*
 * Null-safe emptiness check for any Collection, so callers need no separate null test.
 */
package com.norvidor.ble.fastcon.light.util;

import java.util.Collection;

public final class EListUtils {
    private EListUtils() {
    }

    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
