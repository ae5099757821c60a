/*
 * Lists the player's text tracks as SubtitleOption entries and remembers, per channel index in the
 * cc_canais preferences, which track was chosen. applySavedSubtitle reads the saved
 * "language|label" key and calls selectSubtitleTrack, which rebuilds the track selection and
 * stores the key again. applyCaptionStyle maps the caption settings to the subtitle view's style,
 * text size and bottom padding.
 */
package app.player2

import androidx.compose.runtime.mutableStateMapOf
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.ui.CaptionStyleCompat
import android.content.Context
import android.content.SharedPreferences
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.up10.iptv.IptvApp
import com.up10.iptv.data.SettingsStore
import java.util.Locale

/**
 * Helpers de legenda do player.
 */
object SubtitleHelper {

    // Canais (por indice) em que ja apareceu alguma faixa de legenda.
    @JvmField
    val tracksSeen = mutableStateMapOf<Int, Boolean>()

    fun prefs(): SharedPreferences =
        IptvApp.instance.getSharedPreferences("cc_canais", Context.MODE_PRIVATE)

    /** Reaplica a faixa de legenda salva para o canal (por indice). */
    fun applySavedSubtitle(player: ExoPlayer, index: Int?) {
        index ?: return
        val empty = subtitleOptions(player).isEmpty()
        // Marca que este canal tem legenda.
        if (!empty && tracksSeen[index] != true) { tracksSeen[index] = true; prefs().edit().putBoolean("tem_$index", true).apply() }
        // With no saved choice, or a saved "off", the current tracks are left as they are.
        val saved = prefs().getString("esc_$index", null) ?: return
        if (saved == "off" || empty) return
        val opts = subtitleOptions(player)
        // The first option matching either the full key or only its language wins, so an earlier
        // track in the same language can be picked over the exact match.
        val match = opts.firstOrNull { "${it.language}|${it.label}" == saved || it.language == saved.substringBefore('|') } ?: return
        // Faixa ja selecionada: nada a fazer.
        if (match.group.isTrackSelected(match.trackIndex)) return
        selectSubtitleTrack(player, match, index)
    }

    fun selectSubtitleTrack(player: ExoPlayer, opt: SubtitleOption, index: Int?) {
        val mc = player
        val selector = mc.trackSelectionParameters
        val b = selector.buildUpon()
        // Habilita o tipo de faixa de texto (3).
        b.setTrackTypeDisabled(3, false)
        b.setOverrideForType(TrackSelectionOverride(opt.group.mediaTrackGroup, opt.trackIndex))
        mc.trackSelectionParameters = b.build()
        // The key is saved only when an index is given, in the same language|label form that
        // applySavedSubtitle compares against.
        index?.let { prefs().edit().putString("esc_$it", "${opt.language}|${opt.label}").apply() }
    }

    fun applyCaptionStyle(v: PlayerView) {
        val store: SettingsStore = IptvApp.settings
        val color = if (store.ccColor == "amarela") -5317 else -1
        v.subtitleView?.apply {
            val style = CaptionStyleCompat(
                color, if (store.ccBox) -1291845632 else 0, 0,
                if (!store.ccBox) 1 else 0,
                -16777216, null,
            )
            setStyle(style)
            setFractionalTextSize(when (store.ccSize) { "p" -> 0.045f; "g" -> 0.075f; else -> 0.058f })
            setBottomPaddingFraction(if (store.ccPos == "cima") 0.80f else 0.08f)
        }
    }

    fun subtitleOptions(player: ExoPlayer): ArrayList<SubtitleOption> {
        val tracksAll = player.currentTracks.groups
        // Somente grupos de texto (tipo 3).
        val textGroups = tracksAll.filter { it.type == 3 }
        val result = ArrayList<SubtitleOption>()
        for (group in textGroups) {
            result += (0 until group.length)
                .filter { group.isTrackSupported(it) }
                .map { idx ->
                    val fmt = group.getTrackFormat(idx)
                    // Blank and "und" codes become null, so such tracks get no language name and
                    // are saved under a key beginning with "null|".
                    val langCode = fmt.language?.takeIf { it.isNotBlank() && it != "und" }
                    val sub = fmt.sampleMimeType
                    val kind = when {
                        // The checks run in order, so a value containing both 608 and dvb is
                        // labelled CC.
                        sub != null && (sub.contains("608") || sub.contains("708")) -> "CC"
                        sub != null && sub.contains("dvb") -> "DVB"
                        else -> "Legenda"
                    }
                    // The language name is given in Brazilian Portuguese with a capital first
                    // letter; for example, en becomes Inglês.
                    val langName = langCode?.let { code ->
                        Locale(code).getDisplayLanguage(Locale("pt", "BR"))
                            .replaceFirstChar { it.uppercase() }
                    }
                    // A non-blank fmt.b replaces the kind. The label is that part plus the
                    // language name, joined with " · ", or the first part alone when there is no
                    // language.
                    val kindTrack = fmt.label?.takeUnless { it.isBlank() } ?: kind
                    val label = listOfNotNull(kindTrack, langName).joinToString(" · ")
                    SubtitleOption(group, idx, label, langCode)
                }
        }
        return result
    }
}
