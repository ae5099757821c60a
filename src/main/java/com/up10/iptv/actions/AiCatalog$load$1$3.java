package com.up10.iptv.actions;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token for a string-to-string map.
 */
public final class AiCatalog$load$1$3 extends TypeToken<Map<String, ? extends String>> {
}
