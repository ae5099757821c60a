/*
 * The one service locator the code imports (under several package spellings in the first commit):
 * it hands out the objects IptvApp holds.
 */
package app.services

import android.content.Context
import app.recording.RecordingStore
import com.up10.iptv.IptvApp
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.SettingsStore

object ServiceLocator {
    /** O repositório do painel. */
    @JvmStatic fun get(): IptvRepository = IptvApp.repository

    @JvmStatic fun repository(): IptvRepository = IptvApp.repository

    @JvmStatic fun settings(): SettingsStore = IptvApp.settings

    @JvmStatic fun getRecordingStore(): RecordingStore = IptvApp.recorder

    @JvmStatic fun appContext(): Context = IptvApp.instance

    /** Favoritos, progresso e histórico. */
    @JvmStatic fun libraryStore(): LibraryStore = IptvApp.library
}
