/*
 * The assistant's notes on the catalogue as the movie page reads them: the text saved for each
 * title by the name's key (ia_generos.json in the app's files, a JSON map). Only the reading side
 * the movie detail calls (init, loadCache, genres, keyOf) is here; the AI area fills the notes.
 */
package com.up10.iptv.actions

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.up10.iptv.IptvApp
import com.up10.iptv.data.TitleClean
import java.io.File
import java.text.Normalizer

object AiCatalog {
    /** Texto por chave do nome. */
    @Volatile var genres: Map<String, String> = emptyMap()
        private set

    @Volatile private var loaded = false
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        loadCache()
    }

    /** Minúsculas sem acento, só letras e dígitos: "Operação Fronteira (2021)" -> "operacao fronteira 2021". */
    fun keyOf(name: String): String =
        Normalizer.normalize(TitleClean.display(name), Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
            .replace(Regex("[^a-z0-9]+"), " ").trim()

    @Synchronized
    fun loadCache() {
        if (loaded) return
        loaded = true
        genres = runCatching {
            val f = File((appContext ?: IptvApp.instance).filesDir, "ia_generos.json")
            if (f.exists()) Gson().fromJson<Map<String, String>>(f.readText(), object : TypeToken<Map<String, String>>() {}.type) else null
        }.getOrNull() ?: emptyMap()
    }
}
