/*
 * Checks a remote update endpoint, keeps any newer release in Compose-observable state, downloads
 * its APK into the cache directory and hands it to the system installer. check() runs fetch() on
 * the IO dispatcher, throttles itself with a timestamp in SharedPreferences and honours a
 * per-version snooze that later() writes. downloadAndInstall() streams the file while updating
 * progress and then calls install(). install() either opens the package installer through a
 * FileProvider URI or stores an install_pending flag and opens the unknown-sources settings
 * screen; resumePendingInstall() reads that flag when the user comes back. Failures are reported
 * through error and lastCheckMsg rather than thrown.
 */
package com.up10.iptv.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File

/**
 * Autoatualização do app.
 *
 * Consulta o servidor de atualização. Se houver versão mais nova, oferece
 * baixar e abrir o instalador (o Android exige que o próprio usuário confirme
 * a instalação).
 */
object AppUpdater {

    /**
     * Release description built by fetch(); a size of 0 means the server gave none, which turns
     * off the length check in downloadAndInstall().
     */
    data class Info(
        val versionCode: Int,
        val versionName: String,
        val url: String,
        val size: Long,
        val notes: String,
        val mandatory: Boolean,
    )

    /**
     * UI-observed state, written only inside this object; a non-null value means a newer build
     * should be offered.
     */
    var available: Info? by mutableStateOf(null)
        private set
    var downloading: Boolean by mutableStateOf(false)
        private set
    var progress: Float by mutableFloatStateOf(0f)
        private set
    var error: String? by mutableStateOf(null)
        private set

    /** Feedback da última verificação manual ("já está na versão mais nova", etc.). */
    var lastCheckMsg: String? by mutableStateOf(null)
        private set

    /** Base do servidor de atualização; em branco desativa a verificação. */
    private const val base: String = "https://update-server.example/ativa"
    /**
     * Minimum gap between automatic checks in milliseconds: 3,600,000 ms is one hour.
     */
    private const val chk: Long = 3_600_000L
    /**
     * How long later() hides the same versionCode: 72,000,000 ms is 20 hours.
     */
    private const val hold: Long = 72_000_000L

    /** Verificação possível (URL de atualização configurada). */
    val enabled: Boolean get() = base.isNotBlank()

    /**
     * Looked up from the application instance on each access, so no Context is kept here.
     */
    private val prefs get() = IptvApp.instance.getSharedPreferences("app_update", Context.MODE_PRIVATE)

    private val apkFile get() = File(IptvApp.instance.cacheDir, "atualizacao/app.apk")

    /** Verifica no máximo 1x/hora (ou sempre que `force`). */
    suspend fun check(force: Boolean = false) {
        if (!enabled) {
            if (force) lastCheckMsg = "Atualização pelo site não configurada"
            return
        }
        val now = System.currentTimeMillis()
        // A missing key reads as 0, so the first check always runs. For example, with checked_at
        // at 10:00, an unforced call at 10:30 returns silently.
        if (!force && now - prefs.getLong("checked_at", 0) < chk) return
        // A network or parse failure returns before checked_at is written, so the next automatic
        // call retries instead of waiting an hour.
        val info = runCatching { withContext(Dispatchers.IO) { fetch() } }.getOrElse {
            if (force) lastCheckMsg = "Não foi possível verificar agora (${it.message ?: "sem internet"})"
            return
        }
        prefs.edit().putLong("checked_at", now).apply()
        // 122 is the same build code that fetch() sends as v. An equal or lower published code
        // clears any stale offer.
        if (info.versionCode <= 122) {
            if (force) lastCheckMsg = "Você já está na versão mais nova (3.41.2)"
            available = null
            return
        }
        // The snooze matches only the exact versionCode that was dismissed, so a higher release
        // published within the 20 hours shows at once. Forced checks and mandatory releases ignore
        // it.
        val snoozed = prefs.getInt("snooze_code", 0) == info.versionCode &&
            now - prefs.getLong("snooze_at", 0) < hold
        if (!force && !info.mandatory && snoozed) return
        available = info
        if (force) lastCheckMsg = "Nova versão ${info.versionName} disponível"
    }

    fun clearMessage() {
        lastCheckMsg = null
    }

    /** Dispensa por 20h (atualização não-obrigatória); volta a aparecer depois. */
    fun later() {
        val info = available ?: return
        if (info.mandatory) return
        prefs.edit()
            .putInt("snooze_code", info.versionCode).putLong("snooze_at", System.currentTimeMillis()).apply()
        // Hides the prompt now; check() offers it again once hold has passed, or on a forced
        // check.
        available = null
    }

    suspend fun downloadAndInstall(context: Context) {
        val info = available ?: return
        // Stops a second call from writing the same file while a download is running.
        if (downloading) return
        downloading = true
        progress = 0f
        error = null
        val ok = runCatching {
            withContext(Dispatchers.IO) {
                val file = apkFile
                file.parentFile?.mkdirs()
                if (file.exists()) file.delete()
                SiteHosts.http.newCall(Request.Builder().url(info.url).build()).execute()
                    .use { r ->
                        if (!r.isSuccessful) error("HTTP ${r.code}")
                        val body = r.body ?: error("sem resposta")
                        // The total prefers Content-Length and falls back to the advertised size.
                        // For example, 15 MB of a 30 MB total gives progress 0.5; if both are
                        // unknown, progress stays at 0.
                        val total = body.contentLength().takeIf { it > 0 } ?: info.size
                        var done = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buf = ByteArray(65_536)
                                while (true) {
                                    val n = input.read(buf)
                                    if (n < 0) break
                                    output.write(buf, 0, n)
                                    done += n
                                    if (total > 0) progress = (done.toFloat() / total).coerceIn(0f, 1f)
                                }
                            }
                        }
                        // Compared only when the server gave a size. A mismatch throws, is caught
                        // by runCatching below, and becomes the error text.
                        if (info.size > 0 && file.length() != info.size) error("download incompleto")
                    }
            }
        }.onFailure {
            error = "Não foi possível baixar a atualização (${it.message})"
        }.isSuccess
        // Cleared on both success and failure, before install() is tried.
        downloading = false
        if (ok) install(context)
    }

    fun install(ctx: Context) {
        val file = apkFile
        if (!file.exists()) return
        // From Android 8 the app needs its own unknown-sources permission. Without it, the pending
        // flag lets resumePendingInstall() continue after the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !ctx.packageManager.canRequestPackageInstalls()
        ) {
            prefs.edit().putBoolean("install_pending", true).apply()
            runCatching {
                ctx.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${ctx.packageName}"),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }.onFailure {
                error = "Permita \"Instalar apps desconhecidos\" para o StreamPlay nas configurações da TV"
            }
            return
        }
        prefs.edit().putBoolean("install_pending", false).apply()
        // Must match a FileProvider authority declared for this package whose paths cover the
        // cache subfolder.
        val authority = "${ctx.packageName}.arquivos"
        val uri = FileProvider.getUriForFile(ctx, authority, file)
        runCatching {
            ctx.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION),
            )
        }.onFailure {
            error = "Não foi possível abrir o instalador (${it.message})"
        }
    }

    /** Volta do "Permitir instalar apps" com a instalação pendente. */
    fun resumePendingInstall(ctx: Context) {
        // Acts only when install() stopped earlier for the permission; install() clears the flag
        // once it goes ahead.
        if (!prefs.getBoolean("install_pending", false)) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            ctx.packageManager.canRequestPackageInstalls()
        ) install(ctx)
    }

    private fun fetch(): Info {
        // The query carries the package name, build code 122 and the license client code, which is
        // sent empty if licenseManager fails.
        val url = base.trimEnd('/') +
            "/app.php?a=${Uri.encode("com.up10.iptv.direto")}&v=122" +
            "&c=${Uri.encode(runCatching { IptvApp.licenseManager().clientCode }.getOrDefault(""))}"
        SiteHosts.http.newCall(Request.Builder().url(url).build()).execute()
            .use { r ->
                if (!r.isSuccessful) error("HTTP ${r.code}")
                val j = JsonParser.parseString(r.body!!.string()).asJsonObject
                // A reply without versionCode is an error, using the server's erro field as the
                // message when present.
                if (!j.has("versionCode")) error(j.get("erro")?.asString ?: "sem versão publicada")
                return Info(
                    versionCode = j.get("versionCode").asInt,
                    versionName = j.get("versionName")?.asString ?: "",
                    url = j.get("url").asString,
                    size = j.get("size")?.asLong ?: 0,
                    notes = j.get("notes")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    mandatory = j.get("mandatory")?.asBoolean ?: false,
                )
            }
    }
}
