/*
 * Accepts an image string only when it is non-null, longer than 12 characters, starts with "http"
 * and ends neither in "null" nor in "/", ignoring case.
 */
package com.up10.iptv.data;

import kotlin.text.StringsKt;

public final class ModelsKt {
    public static final boolean validImage(String str) {
        return str != null && StringsKt.startsWith(str, "http", true) && !StringsKt.endsWith(str, "null", true) && !StringsKt.endsWith(str, "/", true) && str.length() > 12;
    }
}
