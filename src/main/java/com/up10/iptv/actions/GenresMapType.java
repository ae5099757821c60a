package com.up10.iptv.actions;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token for the AI catalogue notes: genre text by name key.
 */
public final class GenresMapType extends TypeToken<Map<String, ? extends String>> {
}
