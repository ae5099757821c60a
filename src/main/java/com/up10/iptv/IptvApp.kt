package com.up10.iptv

import android.app.Application
import app.i18n.Translations
import app.recording.RecordingStore
import com.up10.iptv.data.CrashReporter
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
        CrashReporter.install(this)
        // Textos da interface (assets/i18n.tsv) e o idioma escolhido nos ajustes.
        runCatching { Translations.loadTranslations(this) }
        if (settings.language != "auto") Translations.defaultLanguage.value = Translations.normalizeLanguage(settings.language)
        // The library's Compose state maps are made here, before any screen takes a snapshot: made
        // later on a loader's thread, a screen composing at that moment could not read them.
        libraryLazy
        // The same for the recordings' list, which the live channel list reads.
        recorderLazy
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
