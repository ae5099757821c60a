package com.up10.iptv

import android.app.Application
import app.recording.RecordingStore
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LicenseManager
import com.up10.iptv.data.SessionStore
import com.up10.iptv.data.SettingsStore

class IptvApp : Application() {
    private val licenca by lazy { LicenseManager(this) }
    private val repositoryLazy by lazy { IptvRepository(SessionStore(this)) }
    private val settingsLazy by lazy { SettingsStore(this) }
    private val libraryLazy by lazy { LibraryStore(this) }
    private val recorderLazy by lazy { RecordingStore(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The stores hold Compose state that the screens read: made here, before any composition,
        // since state first made inside a composition's snapshot is unreadable from snapshots taken
        // before it (a lazy list's precomposed rows).
        libraryLazy.hashCode(); recorderLazy.hashCode()
    }

    companion object {
        lateinit var instance: IptvApp
            private set

        fun licenseManager(): LicenseManager = instance.licenca

        /** Repositório do painel (sessão, catálogo, EPG, URLs). */
        val repository: IptvRepository get() = instance.repositoryLazy

        /** Configurações do usuário. */
        val settings: SettingsStore get() = instance.settingsLazy

        /** Favoritos, posição de retomada e histórico. */
        val library: LibraryStore get() = instance.libraryLazy

        /** Gravações. */
        val recorder: RecordingStore get() = instance.recorderLazy
    }
}
