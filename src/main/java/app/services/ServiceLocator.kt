/*
 * The one service locator the code imports (under several package spellings in the first commit):
 * it hands out the objects IptvApp holds.
 */
package app.services

import com.up10.iptv.IptvApp
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.SettingsStore

object ServiceLocator {
    /** O repositório do painel. */
    fun get(): IptvRepository = IptvApp.repository

    fun settings(): SettingsStore = IptvApp.settings
}
