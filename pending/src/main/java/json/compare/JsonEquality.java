/*
 * Compares two JSON values structurally, recursing through JSONObject and JSONArray and using
 * equals for anything else. Objects match regardless of key order, while arrays must match
 * position by position.
 */
package json.compare;

import j4.r_2;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonEquality {
    private static final Pattern ESCAPE = Pattern.compile("\\\\.");
    private static final Pattern ESCAPE_FGRP = Pattern.compile("[\\\\\"/\b\f\n\r\t]");

    public static boolean jsonEquals(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        if ((o1 instanceof JSONObject) && (o2 instanceof JSONObject)) {
            JSONObject j1 = (JSONObject) o1;
            JSONObject j2 = (JSONObject) o2;
            // Equal sizes, together with every j1 key being found in j2, mean the two key sets are
            // identical.
            if (j1.length() != j2.length()) {
                return false;
            }
            Iterator<String> keys = j1.keys();
            while (keys.hasNext()) {
                String s = keys.next();
                if (!j2.has(s)) {
                    return false;
                }
                try {
                    r_2.e(s);
                    if (!jsonEquals(j1.get(s), j2.get(s))) {
                        return false;
                    }
                } catch (JSONException e) {
                    // A JSONException while reading a value counts as inequality instead of being
                    // thrown.
                    return false;
                }
            }
            return true;
        }
        if ((o1 instanceof JSONArray) && (o2 instanceof JSONArray)) {
            JSONArray a1 = (JSONArray) o1;
            JSONArray a2 = (JSONArray) o2;
            if (a1.length() != a2.length()) {
                return false;
            }
            for (int i = 0; i < a1.length(); i++) {
                try {
                    if (!jsonEquals(a1.get(i), a2.get(i))) {
                        return false;
                    }
                } catch (JSONException e2) {
                    return false;
                }
            }
            return true;
        }
        // Mixed kinds, such as an object against an array, compare false here. Numbers of
        // different boxed types also differ: 1 held as Integer against 1.0 held as Double gives
        // false.
        return o1.equals(o2);
    }
}
