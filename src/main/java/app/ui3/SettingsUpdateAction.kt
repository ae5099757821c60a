/*
 * Maps an integer kind to one SettingsStore setter and applies the given value to it, so one class
 * serves many settings rows.
 */
package app.ui3

import com.up10.iptv.data.SettingsStore

class SettingsUpdateAction(val store: SettingsStore, val kind: Int) : Function1<Any, Unit> {
    /**
     * The value's type must match the kind: 8 and 9 need a numeric String, 10 and above a Boolean,
     * and the rest a String, or the cast or parseInt throws. Any unlisted kind, such as 11, sets
     * the MP4 option.
     */
    override fun invoke(value: Any): Unit = when (kind) {
        0 -> { store.trailerMode = value as String }
        1 -> { store.playerMode = value as String }
        2 -> {
            store.qualityMode = value as String
            // Changing quality also resets the auto rank settings to 3 and 0.
            store.autoMaxRank = 3
            store.autoRankAtMin = 0
        }
        3 -> { store.castMode = value as String }
        4 -> { store.liveFormat = value as String }
        5 -> { store.buffer = value as String }
        6 -> { store.resize = value as String }
        7 -> { store.audioLang = value as String }
        8 -> { store.recPadBeforeMin = Integer.parseInt(value as String) }
        9 -> { store.recPadAfterMin = Integer.parseInt(value as String) }
        10 -> { store.recHls = value as Boolean }
        else -> { store.recMp4 = value as Boolean }
    }
}
