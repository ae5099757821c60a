/*
 * Stores the app's user settings in a private SharedPreferences file and exposes each one as a
 * property that Compose can observe. Every var is backed by a delegate from pref. The delegate
 * reads the stored value once, when the store is built, and then serves it from a MutableState. It
 * writes back to the preferences only when an assignment changes the value. Two device checks made
 * at construction pick the defaults for several settings. exportRaw and importRaw copy a fixed
 * subset of keys to and from plain strings, looked up by key name.
 */
package com.up10.iptv.data

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.mutableStateOf
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegates are created while the constructor runs, in declaration order. lowEnd and phoneDevice
 * must stay above the properties whose defaults use them; if they were moved below, they would
 * still read false when those defaults are taken.
 */
class SettingsStore(ctx: Context) {
    /**
     * Each SettingsStore keeps its own in-memory copies, so a change made through one instance is
     * not seen by the properties of another instance.
     */
    private val prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** Aparelho fraco: pouca RAM (isLowRamDevice ou memoryClass <= 128). */
    val lowEnd: Boolean = ctx.let {
        val am = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // memoryClass is the per-app heap limit in megabytes. A device with 128 counts as low-end;
        // one with 192 does not, unless it reports isLowRamDevice.
        am.isLowRamDevice || am.memoryClass <= 128
    }
    /** "Tamanho de celular": menor largura entre 1 e 599 dp e uiMode que não é de TV. */
    val phoneDevice: Boolean = run {
        val c = ctx.resources.configuration
        // smallestScreenWidthDp is 0 when undefined, and the 1..599 range rejects that. A 600 dp
        // tablet is also excluded, and a television uiMode rules out phone status at any width.
        c.smallestScreenWidthDp in 1..599 && (c.uiMode and Configuration.UI_MODE_TYPE_MASK) != Configuration.UI_MODE_TYPE_TELEVISION
    }

    /**
     * castMode, playerMode, the server and account strings, tmdbKey, pauseTv, animations and the
     * voice and caption options are not among the keys exportRaw and importRaw handle. They are
     * never carried in an exported settings set.
     */
    var castMode by str("cast_mode", "auto")
    /** Endereços de descrição de TVs DLNA (um por linha) lidos em cada busca, além do SSDP. */
    var dlnaRenderers by str("dlna_renderers", "")
    /** Endereço deste aparelho que a TV usa para ler a ponte (vazio: o IP do Wi-Fi). */
    var castHost by str("cast_host", "")
    var liveFormat by str("live_format", "auto")
    var playerMode by str("player_mode", "estendido")
    var groupChannels by bool("group_channels", true)
    var qualityMode by str("quality_mode", "auto")
    var autoMaxRank by int_("auto_max_rank", 3)
    var autoRankAtMin by int_("auto_rank_at", 0)
    var buffer by str("buffer", "normal")
    var resize by str("resize", "fit")
    /** Idioma PADRÃO do áudio (código de idioma da faixa, ex. "pt"/"en"). */
    var audioLang by str("audio_lang", "pt")
    /** Idioma padrão de LEGENDA. */
    var subtitleLang by str("sub_lang", "")
    var previewSound by bool("preview_sound", false)
    /** Ajuste de ±horas na grade de programação (TV ao vivo). */
    var epgOffsetHours by int_("epg_offset", 0)
    var backPrevChannel by bool("back_prev_channel", true)
    /** Por quantos segundos a barra de info fica visível. */
    var infoBarSeconds by int_("info_bar_secs", 6)
    /** Opacidade da barra de info no player ao vivo (padrão 100). */
    var infoBarOpacity by int_("info_bar_opacity", 100)
    var favHintCount by int_("fav_hint_count", 0)
    var gamesUrl by str("games_url", "")
    var epgSource by str("epg_source", "server_first")
    var trailerMode by str("trailer_mode", "app")
    var vodLayout by str("vod_layout", "rows")
    var liveLayout by str("live_layout", "showcase")
    /** Qualidade do TRAILER: "auto", "480", "720" ou "1080". */
    var trailerQuality by str("trailer_quality", "auto")
    var epgExtraUrl by str("epg_extra_url", "")
    var epgExtOffset by str("epg_ext_offset", "auto")
    /** Chave da API TMDB. */
    var tmdbKey by str("tmdb_key", "")
    /** Endereço da API TMDB (destaques, prateleiras por plataforma e logos). */
    var tmdbUrl by str("tmdb_url", "https://api.themoviedb.org")
    /** Site dos vídeos de trailer (busca do TrailerFinder, página do player, "Abrir no YouTube"). */
    var trailerSite by str("trailer_site", "https://www.youtube.com")
    /**
     * These four values are kept as single opaque strings and the store does no parsing. The "{}"
     * and "[]" defaults are simply the text callers get when nothing has been saved.
     */
    var savedServers by str("servers", "")
    var serverAccounts by str("server_accounts", "{}")
    var savedM3u by str("saved_m3u", "[]")
    var dnsSeguro by bool("dns_seguro", true)
    var serverAgents by str("server_agents", "{}")
    var recPadBeforeMin by int_("rec_before", 1)
    var recPadAfterMin by int_("rec_after", 3)
    var recHls by bool("rec_hls", true)
    var recMp4 by bool("rec_mp4", false)
    /** Pausa ao vivo: ligada por padrão fora do celular. */
    var pauseTv by bool("pause_tv", !phoneDevice)
    var pauseTvMin by int_("pause_tv_min", 10)

    var accent by str("accent", "Azul")
    var language by str("language", "auto")
    var phoneTextSize by str("phone_text", "grande")
    /** Animações de interface: ligadas por padrão, exceto em aparelho fraco. */
    var animations by bool("animations", !lowEnd)
    /** Estilo do fundo: "escuro" (padrão) ou "colorido". */
    var bgStyle by str("bg_style", "escuro")
    /**
     * heroVideo is an Int, not a Boolean. It defaults to 0 on low-end devices and 1 otherwise, and
     * importRaw parses it with toInt.
     */
    var heroVideo by int_("hero_video", (if (lowEnd) 0 else 1))
    var heroSound by bool("hero_sound", !lowEnd)

    var handsFree by bool("hands_free", false)
    var voiceKey by int_("voice_key", 0)
    var voiceMode by str("voice_mode", "auto")
    var aiSpeak by str("ai_speak", "voice")
    var ccSize by str("cc_size", "m")
    var ccColor by str("cc_color", "branca")
    var ccBox by bool("cc_box", true)
    var ccPos by str("cc_pos", "baixo")
    var recTarget by str("rec_target", "")

    var parentalOn by bool("parental_on", false)
    var hideAdult by bool("hide_adult", true)
    var kidsLock by bool("kids_lock", false)
    /**
     * The hash is stored and exported exactly as it is. importRaw can overwrite it together with
     * parental_on, hide_locked and locked_cats.
     */
    var pinHash by str("pin_hash", "")
    var hideLocked by bool("hide_locked", false)
    /** Nomes das categorias trancadas. */
    var lockedCategories by set("locked_cats")

    /** Fundo escuro, a não ser que bgStyle seja "colorido". */
    val darkBg: Boolean get() = bgStyle != "colorido"
    /** Teto de altura do trailer. */
    val trailerMaxHeight: Int get() = when (trailerQuality) {
        "1080" -> 1080
        "720" -> 720
        "480" -> 480
        else -> if (lowEnd) 480 else 720   // auto: aparelho fraco = 480, os demais = 720
    }

    /** Exporta UMA chave pelo NOME; chave desconhecida devolve vazio. */
    /** Boolean setting [key] as stored, or [default]. */
    fun readBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun exportRaw(k: String): String = when(k) {
        "live_format" -> liveFormat
        "group_channels" -> groupChannels.toString()
        "quality_mode" -> qualityMode
        "buffer" -> buffer
        "resize" -> resize
        "audio_lang" -> audioLang
        "sub_lang" -> subtitleLang
        "preview_sound" -> previewSound.toString()
        "epg_offset" -> epgOffsetHours.toString()
        "back_prev_channel" -> backPrevChannel.toString()
        "info_bar_secs" -> infoBarSeconds.toString()
        "info_bar_opacity" -> infoBarOpacity.toString()
        "epg_source" -> epgSource
        "hero_video" -> heroVideo.toString()
        "hero_sound" -> heroSound.toString()
        "accent" -> accent
        "bg_style" -> bgStyle
        "phone_text" -> phoneTextSize
        "rec_before" -> recPadBeforeMin.toString()
        "rec_after" -> recPadAfterMin.toString()
        "trailer_mode" -> trailerMode
        "vod_layout" -> vodLayout
        "live_layout" -> liveLayout
        "trailer_quality" -> trailerQuality
        "epg_extra_url" -> epgExtraUrl
        "epg_ext_offset" -> epgExtOffset
        "parental_on" -> parentalOn.toString()
        "pin_hash" -> pinHash
        "hide_locked" -> hideLocked.toString()
        "locked_cats" -> lockedCategories.joinToString("\n")
        else -> ""
    }
    /** Importa UMA chave pelo NOME; chaves desconhecidas são ignoradas. */
    fun importRaw(k: String, v: String) { when(k) {
        "live_format" -> liveFormat = v
        "group_channels" -> groupChannels = v.toBoolean()
        "quality_mode" -> qualityMode = v
        "buffer" -> buffer = v
        "resize" -> resize = v
        "audio_lang" -> audioLang = v
        "sub_lang" -> subtitleLang = v
        "preview_sound" -> previewSound = v.toBoolean()
        "epg_offset" -> epgOffsetHours = v.toInt()
        "back_prev_channel" -> backPrevChannel = v.toBoolean()
        "info_bar_secs" -> infoBarSeconds = v.toInt()
        "info_bar_opacity" -> infoBarOpacity = v.toInt()
        "epg_source" -> epgSource = v
        "hero_video" -> heroVideo = v.toInt()
        "hero_sound" -> heroSound = v.toBoolean()
        "accent" -> accent = v
        "bg_style" -> bgStyle = v
        "phone_text" -> phoneTextSize = v
        "rec_before" -> recPadBeforeMin = v.toInt()
        "rec_after" -> recPadAfterMin = v.toInt()
        "trailer_mode" -> trailerMode = v
        "vod_layout" -> vodLayout = v
        "live_layout" -> liveLayout = v
        "trailer_quality" -> trailerQuality = v
        "epg_extra_url" -> epgExtraUrl = v
        "epg_ext_offset" -> epgExtOffset = v
        "parental_on" -> parentalOn = v.toBoolean()
        "pin_hash" -> pinHash = v
        "hide_locked" -> hideLocked = v.toBoolean()
        "locked_cats" -> lockedCategories = v.split("\n").filter { it.isNotBlank() }.toSet()
    } }

    /**
     * An absent key yields an empty set. exportRaw joins the names with newlines, and importRaw
     * splits on newlines and drops blank entries, so "A\n\nB" comes back as {A, B}.
     */
    private fun set(key: String) = pref(key, { prefs.getStringSet(key, emptySet())!!.toSet() }, { prefs.edit().putStringSet(key, it).apply() })

    /**
     * getString is given a non-null default, so a missing key yields def, for example "auto" for
     * cast_mode.
     */
    private fun str(key: String, def: String) = pref(key, { prefs.getString(key, def)!! }, { prefs.edit().putString(key, it).apply() })
    /**
     * importRaw sets int settings through String.toInt, which throws NumberFormatException for
     * text such as "6s". Boolean settings go through toBoolean, which gives true only for "true",
     * in any letter case.
     */
    private fun int_(key: String, def: Int) = pref(key, { prefs.getInt(key, def) }, { prefs.edit().putInt(key, it).apply() })
    private fun bool(key: String, def: Boolean) = pref(key, { prefs.getBoolean(key, def) }, { prefs.edit().putBoolean(key, it).apply() })

    companion object {
        /** Lê o conjunto de textos guardado em [key] (vazio se não houver). */
        @JvmStatic
        fun readStringSet(store: SettingsStore, key: String): Set<String> = store.prefs.getStringSet(key, emptySet())!!.toSet()
    }

    /** Valor em estado observável (Compose); só grava nas prefs quando o valor realmente muda. */
    private fun <T> pref(key: String, read: () -> T, write: (T) -> Unit) = object : ReadWriteProperty<Any?, T> {
        // read runs only here, at construction. Values written to the "settings" file by other
        // code afterwards are not picked up until a new store is created. Reading state.value
        // inside a composable subscribes it to later assignments.
        private val state = mutableStateOf(read())
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = state.value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // The comparison uses ==, so assigning a structurally equal Set or the same string
            // causes neither a recomposition nor a preference write.
            if (state.value == value) return
            state.value = value
            // The state is updated before the write. apply changes the in-memory preferences at
            // once and saves them to disk in the background.
            write(value)
        }
    }
}
