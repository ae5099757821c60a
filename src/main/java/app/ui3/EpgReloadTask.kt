/*
 * Delegates to the repository's reloadEpg, passing onProgress through and returning its result.
 */
package app.ui3

import app.services.ServiceLocator

class EpgReloadTask {
    suspend operator fun invoke(onProgress: (Float, String) -> Unit): Any? =
        ServiceLocator.repository().reloadEpg(onProgress)
}
