/*
 * Applies a settings change coming from a UI control. kind selects which SettingsStore setter gets
 * the value, and a few kinds also reset caches or start background EPG work. Values arrive
 * untyped, so each branch casts to Boolean or String, and some parse the string to an Int. A wrong
 * type throws ClassCastException. Codes 0 to 28 map to named settings, and any other code sets
 * trailer quality.
 */
package app.ui3

import app.i18n.Translations
import com.up10.iptv.IptvApp
import com.up10.iptv.data.SettingsStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SettingsSetter(
    private val store: SettingsStore,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> store.dnsSeguro = value as Boolean
            1 -> {
                val lang = value as String
                store.language = lang
                // The normalized language becomes the app-wide default, and the translation cache
                // is cleared so that entries cached under the old language are not reused.
                val normalized = Translations.normalizeLanguage(lang)
                Translations.defaultLanguage.value = normalized
                Translations.cache.clear()
            }
            2 -> store.phoneTextSize = value as String
            3 -> store.vodLayout = value as String
            4 -> store.liveLayout = value as String
            5 -> store.bgStyle = value as String
            6 -> store.animations = value as Boolean
            // Only the exact string "on" enables this, so "On" or "true" disable it.
            7 -> store.heroSound = value as String == "on"
            8 -> store.groupChannels = value as Boolean
            9 -> {
                val source = value as String
                store.epgSource = source
                // EPG data is dropped on every source change. For "server" nothing more happens
                // here. Otherwise external EPG loading is launched on B_2.b(), and invoke does not
                // wait for it.
                IptvApp.repository.clearEpg()
                if (source != "server") {
                    MainScope().launch {
                        IptvApp.repository.ensureExternalEpg()
                    }
                }
            }
            10 -> {
                val sign = value as String
                store.epgExtOffset = sign
                // A new offset starts an external EPG refresh in the background, and invoke
                // returns before it finishes.
                MainScope().launch {
                    IptvApp.repository.refreshExternalEpg()
                }
            }
            // Trimmed so that stray whitespace from text entry is not stored.
            11 -> store.epgExtraUrl = (value as String).trim()
            12 -> store.gamesUrl = (value as String).trim()
            13 -> store.previewSound = value as Boolean
            14 -> store.pauseTv = value as Boolean
            // "30" becomes 30, and an empty or non-numeric string throws NumberFormatException.
            15 -> store.pauseTvMin = (value as String).toInt()
            16 -> store.infoBarSeconds = (value as String).toInt()
            17 -> store.backPrevChannel = value as Boolean
            18 -> store.infoBarOpacity = (value as String).toInt()
            19 -> {
                // This offset clears loaded EPG data, while the external offset at kind 10 starts
                // a refresh instead.
                store.epgOffsetHours = (value as String).toInt()
                IptvApp.repository.clearEpg()
            }
            20 -> store.hideAdult = value as Boolean
            21 -> store.kidsLock = value as Boolean
            22 -> store.hideLocked = value as Boolean
            23 -> store.subtitleLang = value as String
            24 -> store.ccSize = value as String
            25 -> store.ccColor = value as String
            26 -> store.ccBox = value as Boolean
            27 -> store.ccPos = value as String
            28 -> store.aiSpeak = value as String
            else -> store.trailerQuality = value as String
        }
    }
}
