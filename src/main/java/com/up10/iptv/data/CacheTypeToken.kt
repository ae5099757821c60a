/*
 * Gives Gson the generic ExternalEpg.Cache type needed for deserialization.
 */
package com.up10.iptv.data

import com.google.gson.reflect.TypeToken

class CacheTypeToken : TypeToken<ExternalEpg.Cache>()
