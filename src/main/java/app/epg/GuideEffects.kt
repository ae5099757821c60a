/*
 * The effects GuideScreenContent starts: SyncEpgEffect follows the EPG source and window (it makes
 * sure the external guide is loaded, EpgLoadTask, and reloads the grid when the programmes changed
 * since the grid was loaded), CategoriesLoadedEffect (PendingActionCheck) selects the open category's
 * first channel once the categories are in, and FocusRequestEffect moves the focus into the guide when the split
 * preview is expanded.
 */
package app.epg

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.ui2.LoadingState
import app.ui3.EpgRefreshLoop
import com.up10.iptv.data.ExternalEpg
import kotlinx.coroutines.CoroutineScope

class SyncEpgEffect(
    private val vm: LiveViewModel,
    private val source: Int,
    private val window: Int,
    private val previewExpanded: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val synced = Triple(source, window, ExternalEpg.version)
        val before = vm.syncedEpg
        vm.syncedEpg = synced
        if (before != null && before != synced) vm.reloadPrograms()
        // Enquanto o guia externo carrega, a faixa de carga aparece (ShimmerEffect) e a prévia espera.
        LoadingState.loading.value = true
        try { EpgLoadTask()(scope) } finally { LoadingState.loading.value = false }
        // O guia externo chegou ou mudou durante a carga: a grade é refeita com ele.
        if (ExternalEpg.version != synced.third) {
            vm.syncedEpg = Triple(source, window, ExternalEpg.version)
            vm.reloadPrograms()
        }
    }
}

/** PendingActionCheck, the compiled body of this effect, as LaunchedEffect takes it. */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun CategoriesLoadedEffect(vm: LiveViewModel): suspend CoroutineScope.() -> Unit =
    PendingActionCheck(vm, null) as suspend CoroutineScope.() -> Unit

class FocusRequestEffect(
    private val previewFocusRequester: FocusRequester,
    private val guideFocusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EpgRefreshLoop(guideFocusRequester).run()
    }
}
