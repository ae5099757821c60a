package com.up10.iptv.actions;

import java.util.Map;

/**
 * Type token for a string-to-string map.
 */
public final class AiCatalog$load$1$3 extends S4.a_2<Map<String, ? extends String>> {
}
