/*
 * Suspends until the updater finishes a check run with forced set to true.
 */
package app.ui3

import com.up10.iptv.data.AppUpdater
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the app-update check.
 */
class UpdateCheckTask(private val updater: AppUpdater) {
    suspend operator fun invoke(scope: CoroutineScope) {
        updater.check(force = true)
    }
}
