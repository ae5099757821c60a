/*
 * Renders one of two storage rows chosen by kind. Kind 0 shows the free space where recordings are
 * kept and passes null as its click handler. Any other kind shows an action to delete all finished
 * recordings. Its handler is an R.B0_2 built from recordingStore with code 22 and rebuilt when
 * composer.h reports that the store changed.
 */
package app.ui3

import android.content.Context
import com.up10.iptv.IptvApp
import java.io.File

class StorageItem(val recordingStore: K1.a_2, val kind: Int) : Function3<A.c_2, R.s_2, Int, Unit> {
    override fun invoke(itemScope: A.c_2, composer: R.s_2, changed: Int) {
        when (kind) {
            0 -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // recordingStore.k must be the IptvApp instance, or this cast throws.
                    val context: Context = recordingStore.k as IptvApp
                    val externalFilesDir = context.getExternalFilesDir(null)
                    // Falls back to internal storage when no external storage is available.
                    val baseDir = externalFilesDir ?: context.filesDir
                    val recordingsDir = File(baseDir, "gravacoes")
                    // mkdirs runs on every composition, so the folder exists before usableSpace is
                    // read. If the folder already exists it returns false without error, and the
                    // result is ignored.
                    recordingsDir.mkdirs()
                    SettingsRows.actionRow(
                        "Espa\u00e7o livre", null,
                        "${recordingsDir.usableSpace / 1073741824} GB dispon\u00edveis no aparelho",
                        com.google.android.gms.internal.cast.n_2.F(), null, null, composer, 6, 50
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val icon = q3.a_2.j()
                    composer.b0(1557965942)
                    val store = recordingStore
                    val storeChanged = composer.h(store)
                    var remembered = composer.P()
                    if (storeChanged || remembered == R.l_2.a) {
                        remembered = R.B0_2(store, 22)
                        composer.m0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as Function0<Unit>
                    composer.p(false)
                    SettingsRows.actionRow("Apagar todas as grava\u00e7\u00f5es conclu\u00eddas", null, null, icon, null, onClick, composer, 6, 22)
                }
            }
        }
    }
}
