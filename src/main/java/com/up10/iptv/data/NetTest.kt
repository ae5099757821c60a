/*
 * Measures the active network and turns the numbers into a quality verdict for the channels. run
 * drives the test in a fixed order: connection type, an 8-second download sampled every 500 ms,
 * five pings, then a short download of the first live channel. While it works it publishes step,
 * progress and live as Compose state, and it resets running and step when it ends. The pure
 * functions grade, canWatch and variation map the numbers to a score, label, per-quality table,
 * summary and tips, with ChannelGroups.neededMbps times MARGIN as each quality's threshold. Each
 * result is prepended to a five-entry JSON history in shared preferences, and shouldWarn with
 * warned throttles the weak-network popup through the shared lastWarn timestamp.
 */
package com.up10.iptv.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import proxy.ChannelProxy
import java.util.concurrent.TimeUnit

object NetTest {
    /**
     * Ordered from highest to lowest quality, so canWatch and the summary text list 4K first and
     * SD last; the integer is the level passed to ChannelGroups.neededMbps.
     */
    val QUALITIES = listOf(4 to "4K", 3 to "Full HD", 2 to "HD", 1 to "SD")
    /** Folga sobre o que cada qualidade precisa. */
    const val MARGIN = 1.3

    /** Limiar do popup de rede fraca: abaixo do que o SD precisa. */
    val WEAK_MBPS get() = ChannelGroups.neededMbps(1)

    /**
     * Compose state, so the screen recomposes on every 500 ms sample; run zeroes it at the start
     * of each test.
     */
    var live by mutableStateOf(0.0); private set // vazao da ultima amostra na medicao em curso (Mb/s)
    /** Pedido pendente para abrir o teste de velocidade. */
    var openRequested by mutableStateOf(false)
    /** Ultimo aviso do popup (supressao de 30 min). */
    private var lastWarn = 0L

    // ---- estado do teste ------------------------------------------------------
    /** -1 ocioso, 0 conectando, 1 teste de velocidade, 2 latencia, 3 canais. */
    var step by mutableStateOf(-1); private set
    /**
     * Rises from 0 to 1 across the steps: 0.05 after the connection check, up to 0.65 during the
     * download, plus 0.04 per ping up to 0.85, and 1.0 after the channel download.
     */
    var progress by mutableStateOf(0f); private set
    var running by mutableStateOf(false); private set

    /**
     * Compact history entry holding only what save writes to the JSON array.
     */
    data class Past(
        val at: Long,
        val label: String,
        val score: Int,
        val mbps: Double,
        val conn: String,    // label do tipo de conexao na epoca
    )

    data class Grade(
        val score: Int,
        val label: String,
        val watch: List<Pair<String, Boolean>>, // qualidade -> assiste?
        val summary: String,
        val tips: List<String>,
    )

    /**
     * Complete outcome of one run; at defaults to the moment the object is built, which is the
     * timestamp stored in the history.
     */
    data class Result(
        val conn: Conn,
        val mbps: Double,
        val pingMs: Long,
        /** Coeficiente de variacao das amostras: 0 = estavel, acima de 0.35 = oscila. */
        val cv: Double,
        /** Vazao baixando um canal ao vivo do provedor. Null = nao deu pra medir. */
        val serverMbps: Double?,
        val grade: Grade,
        val at: Long = System.currentTimeMillis(),
    )

    // ---- conexao ------------------------------------------------------------
    data class Conn(
        val type: String,       // sem | wifi | cabo | dados | outra
        val wifiRssi: Int? = null,
        val wifiGhz: Double? = null,
        val linkMbps: Int? = null,
    ) {
        /**
         * Wi-Fi frequency in GHz picks the band: 5.18 gives " 5 GHz" and 2.437 gives " 2,4 GHz".
         * RSSI adds a signal word only when connection managed to read it.
         */
        val label get() = when (type) {
            "sem" -> "Sem conexão"
            "cabo" -> "Cabo de rede"
            "wifi" -> "Wi-Fi" +
                (wifiGhz?.let { if (it >= 4.9) " 5 GHz" else " 2,4 GHz" } ?: "") +
                (wifiRssi?.let { " · sinal ${signalWord(it)}" } ?: "")
            "dados" -> "Dados móveis"
            else -> "Conexão"
        }
    }

    /**
     * Thresholds are in dBm and are checked from strongest to weakest, so -70 fails -67 and lands
     * on "fraco".
     */
    fun signalWord(rssi: Int) = when {
        rssi >= -55 -> "ótimo"
        rssi >= -67 -> "bom"
        rssi >= -75 -> "fraco"
        else -> "muito fraco"
    }

    fun connection(ctx: Context): Conn {
        // A test override short-circuits the Android lookup entirely.
        connForTests?.let { return it }
        return try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network or no capabilities is reported as no connection.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return Conn("sem")
            when {
                // Ethernet is checked before Wi-Fi, so a network that reports both transports is
                // labeled as cable.
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> Conn("cabo")
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    val info = try {
                        @Suppress("DEPRECATION")
                        (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                            .connectionInfo
                    } catch (e: Throwable) { null }
                    // Readings outside plausible ranges become null: RSSI must be within -120..0,
                    // frequency and link speed must be positive, and frequency is converted from
                    // MHz to GHz.
                    Conn(
                        type = "wifi",
                        wifiRssi = info?.rssi?.takeIf { it in -120..0 },
                        wifiGhz = info?.frequency?.takeIf { it > 0 }?.let { it / 1000.0 },
                        linkMbps = info?.linkSpeed?.takeIf { it > 0 },
                    )
                }
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Conn("dados")
                else -> Conn("outra")
            }
        } catch (e: Throwable) {
            // Any failure while querying the system services still yields a usable generic
            // connection instead of aborting the test.
            Conn("outra")
        }
    }

    // ---- juiz puro: numeros -> veredito. Sem Android aqui dentro -------------

    fun canWatch(mbps: Double): List<Pair<String, Boolean>> =
        QUALITIES.map { (q, tag) -> tag to (mbps >= ChannelGroups.neededMbps(q) * MARGIN) }

    fun grade(mbps: Double, pingMs: Long, cv: Double, conn: Conn): Grade {
        val need = { q: Int -> ChannelGroups.neededMbps(q) * MARGIN }
        // Base: a maior qualidade segura decide o selo.
        var score = when {
            mbps >= need(4) -> 10
            mbps >= need(3) * 1.5 -> 9
            mbps >= need(3) -> 8
            mbps >= need(2) * 1.4 -> 7
            mbps >= need(2) -> 6
            mbps >= need(1) * 1.5 -> 5
            mbps >= need(1) -> 4
            mbps >= 1.0 -> 2
            mbps > 0 -> 1
            else -> 0
        }
        // Latencia
        score -= when {
            pingMs > 300 -> 2
            pingMs > 150 -> 1
            else -> 0
        }
        // Estabilidade
        score -= when {
            cv > 0.6 -> 2
            cv > 0.35 -> 1
            else -> 0
        }
        // When the RSSI is unknown it defaults to 0, so a missing reading never costs a point.
        if (conn.type == "wifi" && (conn.wifiRssi ?: 0) < -75) score -= 1
        // Clamps after the penalties, so a weak base score such as 1 with a 400 ms ping stays at 0
        // rather than going negative.
        score = score.coerceIn(0, 10)

        val label = when {
            score >= 9 -> "Ótima"
            score >= 7 -> "Boa"
            score >= 5 -> "Regular"
            else -> "Ruim"
        }

        // Qualities that pass go into top and the rest into lost, both in QUALITIES order, so a
        // mid-range result reads like "HD e SD sem travar · 4K e Full HD pode travar".
        val watch = canWatch(mbps)
        val top = watch.filter { it.second }.map { it.first }
        val lost = watch.filter { !it.second }.map { it.first }
        // Joins with commas and then turns only the final ", X" into " e X"; ["4K","Full HD","HD"]
        // becomes "4K, Full HD e HD", and a single item stays unchanged.
        fun List<String>.and() = joinToString(", ").replace(Regex(", ([^,]+)$"), " e $1")
        val summary = when {
            top.isEmpty() -> "Com esta conexão os canais vão travar, até em SD"
            lost.isEmpty() -> "Dá para assistir tudo, até 4K, sem travar"
            else -> "${top.and()} sem travar · ${lost.and()} pode travar"
        }

        val tips = mutableListOf<String>()
        if (conn.type == "dados") tips += "Dados móveis gastam o pacote: prefira o Wi-Fi ou o cabo"
        if (conn.type == "wifi" && score < 9) tips += "Se puder, ligue a TV no roteador com cabo de rede (é o mais estável)"
        // An unknown band defaults to 5 GHz, so the band tip appears only when 2.4 GHz was
        // actually read.
        if (conn.type == "wifi" && (conn.wifiGhz ?: 5.0) < 4.9) tips += "Use a rede Wi-Fi de 5 GHz do roteador, se houver (mais rápida perto do roteador)"
        if (conn.type == "wifi" && (conn.wifiRssi ?: 0) < -67) tips += "O sinal do Wi-Fi está fraco: aproxime o roteador da TV ou use um repetidor"
        if (cv > 0.35) tips += "A internet está oscilando: reinicie o roteador (tire da tomada por 30 s)"
        if (score < 7) tips += "Outros aparelhos baixando ou vendo vídeo na mesma internet deixam a TV mais lenta"
        if (score < 5) tips += "Se continuar ruim, fale com a sua operadora de internet"

        return Grade(score, label, watch, summary, tips)
    }

    /** Coeficiente de variacao das amostras positivas (0 com menos de 3 amostras). */
    fun variation(samples: List<Double>): Double {
        // Zero samples are ignored, and fewer than three valid samples is treated as stable.
        val valid = samples.filter { it > 0.0 }
        if (valid.size < 3) return 0.0
        val mean = valid.average()
        if (mean <= 0.0) return 0.0
        var sum = 0.0
        for (v in valid) {
            val d = v - mean
            sum += d * d
        }
        // Population standard deviation divided by the mean. Samples 10, 20 and 30 give a mean of
        // 20 and a deviation of about 8.16, so cv is about 0.41 and counts as oscillating.
        return sqrt(sum / valid.size) / mean
    }

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences("teste_internet", Context.MODE_PRIVATE)

    // ---- medicao --------------------------------------------------------------

    @VisibleForTesting
    var connForTests: Conn? = null
    /**
     * Swappable measurement backend; run and liveServerSpeed always go through this field, so
     * replacing it redirects every download and ping.
     */
    var meter: Meter = HttpMeter
    var speedUrl = "https://speed.cloudflare.com/__down?bytes=60000000"
    var pingUrl = "https://speed.cloudflare.com/__down?bytes=0"

    /** Interface de medição (download p/ vazão, ping p/ latência). */
    interface Meter {
        /** Baixa até [maxBytes] ou [maxMs] (o que vier antes), reporta os bytes acumulados
         *  e o tempo (ms) a cada leitura e retorna os bytes totais baixados. */
        suspend fun download(url: String, maxMs: Long, maxBytes: Long, sample: (Long, Long) -> Unit): Long
        /** Tempo da requisição em ms, ou -1 se falhar. */
        suspend fun ping(url: String): Long
    }

    /** Implementação real: OkHttp com streaming. */
    object HttpMeter : Meter {
        /**
         * Built on first use from the repository's shared client, keeping its configuration but
         * with 6-second connect and read timeouts.
         */
        private val client: OkHttpClient by lazy {
            SiteHosts.http.newBuilder()
                .connectTimeout(6, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).build()
        }
        private fun req(url: String) = Request.Builder()
            .url(url).header("Cache-Control", "no-cache").build()

        override suspend fun download(url: String, maxMs: Long, maxBytes: Long, sample: (Long, Long) -> Unit): Long =
            withContext(Dispatchers.IO) {
                var total = 0L
                val t0 = System.nanoTime()
                try {
                    // The response is closed by use on every exit, including the early non-success
                    // return.
                    client.newCall(req(url)).execute().use { resp ->
                        if (!resp.isSuccessful) return@withContext 0L
                        resp.body?.byteStream()?.let { stream ->
                            val buf = ByteArray(64 * 1024)
                            while (true) {
                                val ms = (System.nanoTime() - t0) / 1_000_000
                                // The limits are checked before each read, so the total can exceed
                                // maxBytes by up to one 64 KiB buffer.
                                if (ms >= maxMs || total >= maxBytes) break
                                val n = stream.read(buf)
                                if (n < 0) break
                                total += n
                                sample(total, (System.nanoTime() - t0) / 1_000_000)
                            }
                        }
                    }
                } catch (e: Throwable) {}
                // Whatever arrived before an exception is still returned, so a dropped connection
                // mid-stream yields a partial total rather than an error.
                total
            }

        override suspend fun ping(url: String): Long = withContext(Dispatchers.IO) {
            val t0 = System.nanoTime()
            try {
                // The elapsed time covers the request and reading the whole body; the status code
                // is not checked, so any HTTP response counts as a valid ping.
                client.newCall(req(url)).execute().use { it.body?.bytes() }
                (System.nanoTime() - t0) / 1_000_000
            } catch (e: Throwable) { -1L }
        }
    }

    /**
     * Teste completo: conexão, download, latência e vazão de um canal real do provedor.
     * Atualiza step, progress e live durante a medição e guarda o resultado no histórico.
     */
    suspend fun run(ctx: Context): Result {
        // The finally block below resets running and step, so the UI leaves the test state even
        // when a measurement throws or is cancelled.
        running = true; progress = 0f; live = 0.0
        try {
            // 1 — Tipo de conexão (síncrono, do Android)
            step = 0
            val conn = connection(ctx)
            progress = 0.05f

            // 2 — Download: vazão (Mb/s) = bytes × 8 / 1000 / tempo, uma amostra a cada 500 ms.
            step = 1
            val samples: MutableList<Double> = mutableListOf()
            var lastBytes = 0L; var lastMs = 0L
            // The callback fires after every read, but a sample is taken only once 500 ms have
            // passed since the previous one, so at most about 16 samples fit into 8 s.
            val totalBytes = meter.download(speedUrl, maxMs = 8000, maxBytes = 50_000_000L) { bytes, elapsedMs ->
                val seg = elapsedMs - lastMs
                if (seg >= 500) {
                    // Bytes times 8 over 1000 gives kilobits, and kilobits per millisecond equals
                    // Mb/s. For example, 1,250,000 bytes in 500 ms gives 20 Mb/s.
                    samples += (bytes - lastBytes) * 8.0 / 1000.0 / seg
                    lastBytes = bytes; lastMs = elapsedMs
                    live = samples.last()
                    progress = 0.05f + (elapsedMs / 8000f).coerceAtMost(1f) * 0.60f
                }
            }
            // Averages over the time of the last sample. If no 500 ms sample ever happened, lastMs
            // stays 0 and the speed is reported as 0.
            val mbps = if (lastMs > 0) totalBytes * 8.0 / 1000.0 / max(lastMs, 1L) else 0.0
            progress = 0.65f

            // Latência: 5 pings, mediana dos válidos (4xx conta, -1 descarta).
            step = 2
            val rtts = mutableListOf<Long>()
            repeat(5) { rtts += meter.ping(pingUrl); progress += 0.04f }
            val validRtts = rtts.filter { it >= 0 }.sorted()
            // Median of the sorted valid pings. With four valid pings, index 2 takes the upper
            // middle value, and with none the result falls back to 999 ms.
            val pingMs: Long = validRtts.getOrElse(validRtts.size / 2) { 999L }

            progress = 0.85f

            // 3 — vazão de um canal real do provedor
            step = 3
            // When ChannelProxy.resumesPurchase() returns true, the provider channel download is
            // skipped and serverMbps stays null.
            val serverMbps = if (ChannelProxy.resumesPurchase()) null else liveServerSpeed()
            progress = 1.0f

            val cv = variation(samples)
            val result = Result(
                conn, mbps, pingMs, cv, serverMbps,
                grade(mbps, pingMs, cv, conn),
            )
            // Only a completed run is saved; a thrown exception skips the history write.
            save(ctx, result)
            return result
        } finally {
            running = false
            step = -1
        }
    }

    /** Baixa alguns segundos do primeiro canal ao vivo e devolve a vazão (Mb/s). */
    private suspend fun liveServerSpeed(): Double? {
        return try {
            // Picks the first item of the first non-empty live section; no sections, no items, or
            // a blank URL all give null.
            val live = IptvApp.repository.liveSections().firstOrNull { it.items.isNotEmpty() }
                ?.items?.firstOrNull() ?: return null
            val url = IptvApp.repository.liveUrl(live).takeIf { it.isNotBlank() } ?: return null
            var total = 0L; var dur = 0L
            // The callback keeps only the latest cumulative bytes and elapsed time, so the final
            // values describe the whole download.
            meter.download(url, maxMs = 4_000, maxBytes = 20_000_000L) { b, ms -> total = b; dur = ms }
            // Downloads shorter than 300 ms or with no bytes are discarded as too short to give a
            // meaningful speed.
            if (dur <= 300 || total <= 0) null else total * 8.0 / 1000.0 / dur
        } catch (e: Throwable) { null }
    }

    /** Aviso de rede fraca: só após 5 s e 15 s, abaixo de [WEAK_MBPS] e no máximo a cada 30 min. */
    fun shouldWarn(up: Long, since: Long, mbps: Double, now: Long = System.currentTimeMillis()) =
        up >= 5_000 && since >= 15_000 && mbps > 0 && mbps < WEAK_MBPS && now - lastWarn >= 30 * 60_000L

    /** Internet aguenta Full HD com folga, mas o servidor do provedor não entrega nem HD. */
    fun serverSlow(channel: Double, server: Double?): Boolean =
        server != null &&
            channel >= ChannelGroups.neededMbps(3) * MARGIN &&
            server < ChannelGroups.neededMbps(2) * MARGIN

    // ---- histórico (5 compactos) ---------------------------------------------

    fun history(ctx: Context): List<Past> = try {
        // Keys are single letters to keep the stored array small. Corrupt or unexpected JSON
        // yields an empty list, and the next save then overwrites it.
        val arr = JSONArray(prefs(ctx).getString("h", "[]"))
        (0 until arr.length()).map { val j = arr.getJSONObject(it)
            Past(j.getLong("at"), j.getString("l"), j.getInt("s"), j.getDouble("m"), j.getString("c")) }
    } catch (e: Throwable) { emptyList() }

    /** Avisou agora: sem novo aviso por 30 min. */
    fun warned(now: Long = System.currentTimeMillis()) { lastWarn = now }

    /**
     * Clears the 30-minute suppression, so the next shouldWarn call depends only on its other
     * conditions.
     */
    internal fun resetWarn() { lastWarn = 0L }

    /** Resultado compacto (5 guardados) salvo a cada teste. */
    private fun save(ctx: Context, r: Result) {
        val item = Past(r.at, r.grade.label, r.grade.score, r.mbps, r.conn.label)
        // The newest entry goes first and the list is cut to five, so the oldest entry drops off
        // once there are six.
        val all = (listOf(item) + history(ctx)).take(5)
        val arr = JSONArray()
        all.forEach { arr.put(JSONObject()
            .put("at", it.at).put("l", it.label).put("s", it.score)
            .put("m", it.mbps).put("c", it.conn)) }
        // apply writes asynchronously, so a history call right after save may run before the write
        // reaches disk.
        prefs(ctx).edit().putString("h", arr.toString()).apply()
    }
}
