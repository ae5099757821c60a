/*
 * Delegates to the repository's reloadEpg, passing onProgress through and returning its result.
 */
package app.ui3

import services.ServiceLocator

class EpgReloadTask {
    suspend operator fun invoke(onProgress: (Int, Int) -> Unit): Any? =
        ServiceLocator.repository().reloadEpg(onProgress)
}
