/*
 * Renders one settings action row for clearing continue-watching entries: kind 0 is for movies and
 * any other kind is for series. The subtitle counts the current entries in libraryStore. The click
 * handler is a StateAction tied to reloadState, created only when composer.P() returns R.l_2.a and
 * otherwise reused.
 */
package app.ui3

import com.up10.iptv.data.LibraryStore

class ContinueWatchingDeleteItem(val libraryStore: LibraryStore, val reloadState: R.i0_2<*>, val kind: Int) : Function3<A.c_2, R.s_2, Int, Unit> {
    override fun invoke(itemScope: A.c_2, composer: R.s_2, changed: Int) {
        when (kind) {
            0 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The count is read on every composition, so the subtitle follows the store;
                    // for example, 3 stored movies give "3 filme(s) · ...". The series branch
                    // passes episode to continueCount instead of movie.
                    val subtitle = "${libraryStore.continueCount("movie")} filme(s) \u00b7 para tirar s\u00f3 um, segure OK no card"
                    val icon = q3.a_2.j()
                    composer.b0(-1342568211)
                    var remembered = composer.P()
                    if (remembered == R.l_2.a) {
                        // Movies use action code 5 and series use 6. Unlike the recording rows, no
                        // change check on libraryStore or reloadState is made, so only the R.l_2.a
                        // comparison decides when a new action is built.
                        remembered = StateAction(5, reloadState)
                        composer.m0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as Function0<Unit>
                    composer.p(false)
                    SettingsRows.actionRow("Apagar Continuar assistindo \u2013 filmes", null, subtitle, icon, null, onClick, composer, 196614, 18)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val subtitle = "${libraryStore.continueCount("episode")} s\u00e9rie(s) \u00b7 para tirar s\u00f3 uma, segure OK no card"
                    val icon = q3.a_2.j()
                    composer.b0(-1342561137)
                    var remembered = composer.P()
                    if (remembered == R.l_2.a) {
                        remembered = StateAction(6, reloadState)
                        composer.m0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as Function0<Unit>
                    composer.p(false)
                    SettingsRows.actionRow("Apagar Continuar assistindo \u2013 s\u00e9ries", null, subtitle, icon, null, onClick, composer, 196614, 18)
                }
            }
        }
    }
}
