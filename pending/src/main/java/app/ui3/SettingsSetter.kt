/*
 * Applies a settings change coming from a UI control. kind selects which SettingsStore setter gets
 * the value, and a few kinds also reset caches or start background EPG work. Values arrive
 * untyped, so each branch casts to Boolean or String, and some parse the string to an Int. A wrong
 * type throws ClassCastException. Codes 0 to 28 map to named settings, and any other code sets
 * trailer quality.
 */
package app.ui3

import Y5.B_2
import app.i18n.Translations
import com.up10.iptv.IptvApp
import com.up10.iptv.data.SettingsStore
import kotlinx.coroutines.launch

class SettingsSetter(
    private val store: SettingsStore,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> store.setDnsSeguro(value as Boolean)
            1 -> {
                val lang = value as String
                store.setLanguage(lang)
                // The normalized language becomes the app-wide default, and the translation cache
                // is cleared so that entries cached under the old language are not reused.
                val normalized = Translations.normalizeLanguage(lang)
                Translations.defaultLanguage.value = normalized
                Translations.cache.clear()
            }
            2 -> store.setPhoneTextSize(value as String)
            3 -> store.setVodLayout(value as String)
            4 -> store.setLiveLayout(value as String)
            5 -> store.setBgStyle(value as String)
            6 -> store.setAnimations(value as Boolean)
            // Only the exact string "on" enables this, so "On" or "true" disable it.
            7 -> store.setHeroSound(value as String == "on")
            8 -> store.setGroupChannels(value as Boolean)
            9 -> {
                val source = value as String
                store.setEpgSource(source)
                // EPG data is dropped on every source change. For "server" nothing more happens
                // here. Otherwise external EPG loading is launched on B_2.b(), and invoke does not
                // wait for it.
                IptvApp.instance.repo.clearEpg()
                if (source != "server") {
                    B_2.b().launch {
                        IptvApp.instance.repo.ensureExternalEpg()
                    }
                }
            }
            10 -> {
                val sign = value as String
                store.setEpgExtOffset(sign)
                // A new offset starts an external EPG refresh in the background, and invoke
                // returns before it finishes.
                B_2.b().launch {
                    IptvApp.instance.repo.refreshExternalEpg()
                }
            }
            // Trimmed so that stray whitespace from text entry is not stored.
            11 -> store.setEpgExtraUrl((value as String).trim())
            12 -> store.setGamesUrl((value as String).trim())
            13 -> store.setPreviewSound(value as Boolean)
            14 -> store.setPauseTv(value as Boolean)
            // "30" becomes 30, and an empty or non-numeric string throws NumberFormatException.
            15 -> store.setPauseTvMin((value as String).toInt())
            16 -> store.setInfoBarSeconds((value as String).toInt())
            17 -> store.setBackPrevChannel(value as Boolean)
            18 -> store.setInfoBarOpacity((value as String).toInt())
            19 -> {
                // This offset clears loaded EPG data, while the external offset at kind 10 starts
                // a refresh instead.
                store.setEpgOffsetHours((value as String).toInt())
                IptvApp.instance.repo.clearEpg()
            }
            20 -> store.setHideAdult(value as Boolean)
            21 -> store.setKidsLock(value as Boolean)
            22 -> store.setHideLocked(value as Boolean)
            23 -> store.setSubtitleLang(value as String)
            24 -> store.setCcSize(value as String)
            25 -> store.setCcColor(value as String)
            26 -> store.setCcBox(value as Boolean)
            27 -> store.setCcPos(value as String)
            28 -> store.setAiSpeak(value as String)
            else -> store.setTrailerQuality(value as String)
        }
    }
}
