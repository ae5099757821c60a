/*
 * Accepts an image string only when it is non-null, longer than 12 characters, and passes the
 * W5.t_2 tests for "http", "null" and "/".
 */
package com.up10.iptv.data;

public final class ModelsKt {
    public static final boolean validImage(String str) {
        return str != null && W5.t_2.T(str, "http", true) && !W5.t_2.N(str, "null", true) && !W5.t_2.N(str, "/", true) && str.length() > 12;
    }
}
