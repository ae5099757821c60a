/*
 * Suspends while the repository obtained from ServiceLocator rebuilds its kids sections.
 */
package app.ui.browse

import com.up10.iptv.IptvApp

/** Reconstrói as seções Kids do repositório. */
internal suspend fun kidsRebuildTask() {
    val app = IptvApp.instance
    ServiceLocator.repository().rebuildKids()
}
