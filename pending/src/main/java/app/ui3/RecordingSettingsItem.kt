/*
 * Renders one of four recording settings rows chosen by kind: minutes to start before the program,
 * minutes to end after it, a segmented HLS recording switch and an MP4 conversion switch. Each
 * branch reads the current value from settings and gets a SettingsUpdateAction whose kind matches
 * that setter. It then passes the action to a SettingsRows choice or switch row. The action is
 * rebuilt when composer.h(settings) is true or when composer.P() returns R.l_2.a, so the stored
 * action follows the current settings object.
 */
package app.ui3

import com.up10.iptv.data.SettingsStore

class RecordingSettingsItem(val settings: SettingsStore, val kind: Int) : Function3<A.c_2, R.s_2, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: A.c_2, composer: R.s_2, changed: Int) {
        // Read once and compared in every branch to tell whether an action has been stored yet.
        val empty = R.l_2.a
        when (kind) {
            0 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Option keys are the bare minute numbers as strings, so they match the string
                    // form of the stored value; for example, 5 becomes the pair "5" to "5 min".
                    // SettingsUpdateAction kind 8 parses the chosen key back into an Int.
                    val options = listOf(0, 1, 2, 5, 10).map { minutes -> Pair(minutes.toString(), "$minutes min") }
                    val selected = settings.getRecPadBeforeMin().toString()
                    composer.b0(1557936575)
                    val settingsChanged = composer.h(settings)
                    var remembered = composer.P()
                    if (settingsChanged || remembered == empty) {
                        remembered = SettingsUpdateAction(settings, 8)
                        composer.m0(remembered)
                    }
                    val onSelect = remembered as Function1<Any, Unit>
                    composer.p(false)
                    SettingsRows.choiceRow("Come\u00e7ar antes do programa", null, options, selected, onSelect, composer, 54)
                }
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The after-program list offers a different set, from 0 to 30. A stored value
                    // outside it, such as 7, still yields selected "7" but matches no option key.
                    val options = listOf(0, 3, 5, 10, 15, 30).map { minutes -> Pair(minutes.toString(), "$minutes min") }
                    val selected = settings.getRecPadAfterMin().toString()
                    composer.b0(1557942174)
                    val settingsChanged = composer.h(settings)
                    var remembered = composer.P()
                    if (settingsChanged || remembered == empty) {
                        // Kind 9 parses the chosen key into the after-program padding.
                        remembered = SettingsUpdateAction(settings, 9)
                        composer.m0(remembered)
                    }
                    val onSelect = remembered as Function1<Any, Unit>
                    composer.p(false)
                    SettingsRows.choiceRow("Terminar depois do programa", null, options, selected, onSelect, composer, 54)
                }
            }
            2 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The switch shows the stored Boolean, and the kind 10 action casts the
                    // toggled value back to Boolean.
                    val recHls = settings.getRecHls()
                    composer.b0(1557949902)
                    val settingsChanged = composer.h(settings)
                    var remembered = composer.P()
                    if (settingsChanged || remembered == empty) {
                        remembered = SettingsUpdateAction(settings, 10)
                        composer.m0(remembered)
                    }
                    val onToggle = remembered as Function1<Any, Unit>
                    composer.p(false)
                    SettingsRows.switchRow(
                        "Gravar por peda\u00e7os (HLS)",
                        "Quando dispon\u00edvel, grava em segmentos e tenta de novo cada um em caso de falha, evitando cortes. Caso contr\u00e1rio, grava em .ts",
                        recHls, onToggle, composer, 54
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val recMp4 = settings.getRecMp4()
                    composer.b0(1557957582)
                    val settingsChanged = composer.h(settings)
                    var remembered = composer.P()
                    if (settingsChanged || remembered == empty) {
                        // Kind 11 reaches the else branch of SettingsUpdateAction, which sets the
                        // MP4 option.
                        remembered = SettingsUpdateAction(settings, 11)
                        composer.m0(remembered)
                    }
                    val onToggle = remembered as Function1<Any, Unit>
                    composer.p(false)
                    SettingsRows.switchRow(
                        "Converter para MP4 ao terminar",
                        "Facilita avan\u00e7ar e voltar e costuma ocupar menos espa\u00e7o. A convers\u00e3o leva alguns minutos; se n\u00e3o for poss\u00edvel, a grava\u00e7\u00e3o fica em .ts",
                        recMp4, onToggle, composer, 54
                    )
                }
            }
        }
    }
}
