package com.up10.iptv.actions;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token for the AI catalogue notes: a string-to-string map by name key (genres and the names
 * already asked about).
 */
public final class StringMapType extends TypeToken<Map<String, ? extends String>> {
}
