package com.up10.iptv.actions;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token for the AI catalogue notes: the names already asked about, by name key.
 */
public final class AskedMapType extends TypeToken<Map<String, ? extends String>> {
}
