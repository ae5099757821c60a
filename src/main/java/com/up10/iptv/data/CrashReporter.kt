/*
 * Records app failures so they can be reported on a later launch. install hooks the default
 * uncaught-exception handler to write a report file, while mark and action keep a "where" string
 * in memory and in the "erros" preferences so reports can name the active screen. last returns the
 * file report or, when there is none, a report built from the system's process-exit record. clear
 * and erase retire reports by copying them to "visto" and raising the "saida_vista" timestamp
 * floor, and uploadIfAny posts the pending report once, keyed by its hash.
 */
package com.up10.iptv.data

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.util.Log
import com.up10.iptv.IptvApp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request

/**
 * Relatório de travamento: guarda o último erro no armazenamento interno e, numa próxima
 * abertura, tenta enviá-lo ao servidor.
 */
@Suppress("MagicNumber")
object CrashReporter {

    /**
     * Report file name inside filesDir; install writes it, last reads it and clear deletes it.
     */
    private const val FILE = "ultimo_erro.txt"
    private const val ENDPOINT = "/erros.php"

    // Último lugar registrado (tela ou ação), gravado por [save].
    @Volatile
    private var where: String = ""

    // Tela atual, marcada por [mark]; [action] combina com ela.
    @Volatile
    private var screen: String = ""

    /**
     * Instala o captor de falhas: todo travamento é anotado em arquivo e depois repassado ao
     * captor anterior.
     */
    fun install(ctx: Context) {
        val previo = Thread.getDefaultUncaughtExceptionHandler()
        // The report is written inside runCatching, so a failure while writing never stops the
        // previous handler from running afterwards.
        Thread.setDefaultUncaughtExceptionHandler { thread, erro ->
            runCatching {
                val relato = buildString {
                    append("com.up10.iptv.direto v3.41.2 (122)\n")
                    append("Aparelho: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n")
                    val momento = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date())
                    append("Quando: $momento · thread ${thread.name}\n")
                    // where is read from memory here, not from preferences, so it reflects the
                    // last mark or action of this process.
                    if (!where.isBlank()) append("Tela: $where\n")
                    append("\n")
                    // Only the first 80 lines of the stack trace are kept, to bound the file size.
                    append(Log.getStackTraceString(erro).lines().take(80).joinToString("\n"))
                }
                // writeText overwrites the file, so only the most recent crash survives.
                File(ctx.filesDir, FILE).writeText(relato)
            }
            // Repassa ao captor anterior
            previo?.uncaughtException(thread, erro)
        }
    }

    /** Marca a tela atual. */
    fun mark(s: String) {
        // screen is set before save so that later action calls get this screen as their prefix;
        // save also records it as the current where.
        screen = s
        save(s)
    }

    /** Guarda a ação junto com a tela atual. */
    fun action(a: String) {
        // For example, screen "Canais" and action "abrir" give "Canais › abrir"; with no screen
        // the action stands alone.
        val onde = if (screen.isBlank()) a else "$screen › $a"
        save(onde)
    }

    // Grava o onde nas preferências (só quando muda).
    private fun save(onde: String) {
        // Skipping unchanged values avoids rewriting preferences on every repeated mark or action;
        // where is updated in memory even if the preference write fails.
        if (onde == where) return
        where = onde
        runCatching {
            IptvApp.instance.getSharedPreferences("erros", Context.MODE_PRIVATE).edit()
                .putString("onde", onde)
                .putLong("onde_em", System.currentTimeMillis())
                .apply()
        }
    }

    // O último onde registrado, com a hora em que foi gravado.
    private fun lastWhere(context: Context): String? {
        // Used only for system-exit reports, because the in-memory where died with the process
        // that exited.
        val onde = prefs(context).getString("onde", null) ?: return null
        val quando = prefs(context).getLong("onde_em", 0)
        // A missing or zero timestamp leaves the place without the "(desde ...)" suffix.
        if (quando <= 0) return onde
        val hora = SimpleDateFormat("HH:mm:ss", Locale.US).format(java.util.Date(quando))
        return "$onde (desde $hora)"
    }

    /** O relato do último travamento (arquivo) ou da última saída registrada pelo sistema, se houver. */
    fun last(ctx: Context): String? =
        runCatching {
            val f = File(ctx.filesDir, FILE)
            // The crash file takes priority; systemExit is consulted only when the file is absent
            // or unreadable.
            if (f.exists()) f.readText() else null
        }.getOrNull() ?: systemExit(ctx)

    /**
     * O último relato ou, se não houver, o último já visto (guardado por [clear]).
     */
    fun lastForSupport(ctx: Context): String? =
        last(ctx) ?: runCatching {
            // visto is the copy saved by clear, so support can still read a report after it was
            // dismissed.
            prefs(ctx).getString("visto", null)
        }.getOrNull()

    /**
     * Última saída do processo registrada pelo sistema operacional (Android 11+).
     */
    private fun lastExitInfo(context: Context): ApplicationExitInfo? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        return runCatching {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A lista vem da saída mais recente para a mais antiga
            am.getHistoricalProcessExitReasons(context.packageName, 0, 1).firstOrNull()
        }.getOrNull()
    }

    // Preferências próprias do relatório.
    private fun prefs(context: Context) =
        context.getSharedPreferences("erros", Context.MODE_PRIVATE)

    // Relato montado a partir da última saída do processo registrada pelo sistema, se ainda não vista.
    private fun systemExit(context: Context): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        val info = lastExitInfo(context) ?: return null
        // Já vista? (clear marca o piso)
        if (info.timestamp <= prefs(context).getLong("saida_vista", 0)) return null

        // Saídas com o app fora da tela só contam se forem falha nativa; as demais ficam marcadas como vistas.
        if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE &&
            info.reason != ApplicationExitInfo.REASON_CRASH_NATIVE
        ) {
            prefs(context).edit().putLong("saida_vista", info.timestamp).apply()
            return null
        }

        // Only these five reasons produce a report; any other reason returns null without marking
        // the exit as seen.
        val causa = when (info.reason) {
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "Falha nativa (decodificador de vídeo/áudio ou biblioteca do sistema)"
            ApplicationExitInfo.REASON_ANR -> "O app travou e o Android fechou (\"não está respondendo\")"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "O Android fechou o app por falta de memória"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "Uso excessivo de recursos"
            ApplicationExitInfo.REASON_SIGNALED -> "Encerrado pelo sistema (sinal ${info.status})"
            else -> return null // demais saídas: nada a reportar
        }
        val momento = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(java.util.Date(info.timestamp))
        val relato = buildString {
            append("com.up10.iptv.direto v3.41.2 (122)\n")
            append("Aparelho: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n")
            append("Quando: $momento\n")
            append("Motivo: $causa\n")
            info.description?.takeIf { it.isNotBlank() }?.let { append("Detalhe: $it\n") }
            // pss is in kilobytes, so a value of 524288 is shown as 512 MB.
            append("Memória em uso: ${info.pss / 1024} MB\n")
            lastWhere(context)?.let { append("Tela: $it\n") }
            // ANR: o sistema deixa o rastro das threads; destaca a linha principal
            if (info.reason == ApplicationExitInfo.REASON_ANR) {
                runCatching {
                    // At most 3000 trace lines are read, which keeps a huge ANR dump cheap to
                    // process.
                    val trace = info.traceInputStream?.bufferedReader()
                        ?.useLines { it.take(3000).toList() } ?: emptyList()
                    // The main thread block is found by its header line, which starts with the
                    // quoted name main.
                    val inicio = trace.indexOfFirst { it.startsWith("\"main\"") }
                    if (inicio >= 0) {
                        append("\n=== ONDE TRAVOU (linha principal) ===\n")
                        // Bloco da thread principal: do cabeçalho até a primeira linha em branco
                        val principal = trace.drop(inicio).takeWhile { it.isNotBlank() }
                        // Up to ten frames that mention the app package are listed first as a
                        // quick pointer to app code.
                        val doApp = principal.filter { "com.up10.iptv" in it }.take(10)
                        if (doApp.isNotEmpty()) {
                            append("=== FUNÇÕES DO APP ===\n")
                            doApp.forEach { append("${it.trim()}\n") }
                            append("\n")
                        }
                        append("${principal.first().trim()}\n")
                        // Lines whose trimmed text starts with "|" are dropped, and at most 40
                        // frames follow the header.
                        principal.drop(1).filter { !it.trim().startsWith("|") }.take(40)
                            .forEach { append("${it.trim()}\n") }
                    }
                    append("\n")
                    // The first 40 raw trace lines are appended whether or not the main thread was
                    // found; a failure while reading the trace just leaves this section out.
                    append(trace.take(40).joinToString("\n"))
                }
            }
        }
        return relato
    }

    /** Apaga o relato atual (guardando-o como visto) e marca a última saída do sistema como vista. */
    fun clear(ctx: Context) {
        // Guarda o relato antes de sumir: o suporte ainda lê o último visto
        val ultimo = last(ctx)
        if (ultimo != null) runCatching {
            prefs(ctx).edit().putString("visto", ultimo)
                .putLong("visto_em", System.currentTimeMillis()).apply()
        }
        runCatching { File(ctx.filesDir, FILE).delete() }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Marking the latest exit as seen stops systemExit from rebuilding the same report
            // once the file is gone.
            lastExitInfo(ctx)?.let { runCatching { prefs(ctx).edit().putLong("saida_vista", it.timestamp).apply() } }
        }
    }

    /** Apaga tudo, inclusive o último relato visto. */
    fun erase(ctx: Context) {
        // clear first copies the current report into visto, and that copy is then removed here,
        // leaving nothing for lastForSupport.
        clear(ctx)
        runCatching { prefs(ctx).edit().remove("visto").remove("visto_em").apply() }
    }

    /**
     * Envia o relatório pendente em segundo plano, se houver e se ele for diferente do já enviado.
     * Silencioso: qualquer falha é ignorada.
     */
    suspend fun uploadIfAny(ctx: Context) {
        val base = "https://app.example/ativa".trimEnd('/')
        if (base.isBlank()) return
        val relato = last(ctx) ?: return
        // hashCode is the signature, so a later crash with identical text counts as already sent.
        val assinatura = relato.hashCode()
        val prefs = prefs(ctx)
        if (prefs.getInt("enviado", 0) == assinatura) return // já mandado este mesmo relato

        runCatching {
            withContext(Dispatchers.IO) {
                // A missing client code is sent as an empty string instead of aborting the upload.
                val codigo = runCatching { IptvApp.licenseManager().clientCode }.getOrDefault("")
                val form = FormBody.Builder()
                    .add("a", "com.up10.iptv.direto")
                    .add("v", "3.41.2 (122)")
                    .add("c", codigo)
                    .add("t", relato)
                    .build()
                val req = Request.Builder().url("$base$ENDPOINT").post(form).build()
                // execute blocks the thread, which is why the call runs on Dispatchers.IO; use
                // closes the response.
                SiteHosts.http.newCall(req).execute().use { resp ->
                    if (resp.isSuccessful) {
                        // Only a successful response records the signature, so a failed send is
                        // retried on the next call; the report itself is not cleared here.
                        prefs.edit().putInt("enviado", assinatura).apply()
                    }
                }
            }
        }
    }
}
