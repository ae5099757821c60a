/*
 * Maps an integer kind to one SettingsStore setter and applies the given value to it, so one class
 * serves many settings rows.
 */
package app.ui3

import com.up10.iptv.data.SettingsStore

class SettingsUpdateAction(val settings: SettingsStore, val kind: Int) : Function1<Any, Unit> {
    /**
     * The value's type must match the kind: 8 and 9 need a numeric String, 10 and above a Boolean,
     * and the rest a String, or the cast or parseInt throws. Any unlisted kind, such as 11, sets
     * the MP4 option.
     */
    override fun invoke(value: Any): Unit = when (kind) {
        0 -> settings.setTrailerMode(value as String)
        1 -> settings.setPlayerMode(value as String)
        2 -> {
            settings.setQualityMode(value as String)
            // Changing quality also resets the auto rank settings to 3 and 0.
            settings.setAutoMaxRank(3)
            settings.setAutoRankAtMin(0)
        }
        3 -> settings.setCastMode(value as String)
        4 -> settings.setLiveFormat(value as String)
        5 -> settings.setBuffer(value as String)
        6 -> settings.setResize(value as String)
        7 -> settings.setAudioLang(value as String)
        8 -> settings.setRecPadBeforeMin(Integer.parseInt(value as String))
        9 -> settings.setRecPadAfterMin(Integer.parseInt(value as String))
        10 -> settings.setRecHls(value as Boolean)
        else -> settings.setRecMp4(value as Boolean)
    }
}
