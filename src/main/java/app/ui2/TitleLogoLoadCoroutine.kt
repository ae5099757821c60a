/*
 * Fills the logo state from TitleLogos.find with the title's name, year, movie flag and lookup
 * key.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.TitleLogos
import kotlinx.coroutines.CoroutineScope

// Looks the logo up only once; a failed lookup leaves the state null.
suspend fun CoroutineScope.titleLogoLoadCoroutine(
    logoState: MutableState<String?>,
    titleName: String,
    titleYear: String,
    isMovie: Boolean,
    lookupKey: String
) {
    if (logoState.value != null) return
    // runCatching turns any exception into null, and because the guard only skips non-null values,
    // a later run will try again.
    val result = runCatching {
        TitleLogos.find(
            lookupKey,
            titleName,
            !isMovie,
            titleYear
        )
    }
    logoState.value = result.getOrNull()
}
