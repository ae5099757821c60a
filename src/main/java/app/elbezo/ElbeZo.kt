/*
 * Records one live channel into a ring of roughly 4 MB files on disk and serves reads by absolute
 * byte offset for time-shift playback. A daemon worker starts in the constructor and pulls data
 * either as one continuous TS stream or by polling an HLS playlist. Every chunk passes through
 * write(), which appends to the newest segment, samples a wall-clock-to-byte map about once a
 * second, evicts old segments and wakes blocked readers. Readers usually turn a wall position into
 * a byte with findSegmentAt and then call readAt. Segments, the map and owners are guarded by
 * _lock, and stop() ends the worker and deletes the directory.
 */
package app.elbezo

import com.up10.iptv.IptvApp
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ElbeZo(val id: Int, val csdate: Boolean) {
    /**
     * The nanoTime suffix gives every instance its own directory, so a new tap for the same
     * channel never shares files with an old one that stop() is still deleting.
     */
    private val dir = File(IptvApp.instance.cacheDir, "elbezo/${id}-" + java.lang.System.nanoTime()).also { it.mkdirs() }
    val _lock = Object()
    @Volatile var closed = false
    private var os: FileOutputStream? = null
    /**
     * Falls back to the current time until write() has stored the first map sample.
     */
    val startTime: Long get() = _startWall.takeIf { it > 0L } ?: System.currentTimeMillis()

    /**
     * Set once the origin serves no usable HLS (readLiveHls returned false or the playlist needs an
     * init section): from then on the tap reads the direct .ts stream.
     */
    @Volatile private var noHls = false
    /** Drop reasons (see countDrop) and how often each happened; status counts the drops. */
    val errorCounts = ConcurrentHashMap<String, Int>()
    /** How the tap reads the channel, shown with a recording. */
    val sourceDescription: String get() = if (csdate || noHls) ".ts direto" else "HLS (pedaços)"

    // Byte mais antigo ainda disponível no ring
    val oldestByte: Long
        get() = synchronized(_lock) { segments.firstOrNull()?.startTime ?: 0L }
    /**
     * Changed only under _lock together with the last segment's size, so byte n exists exactly
     * when written > n.
     */
    @Volatile private var written = 0L        // bytes gravados ao todo = próximo offset
    /** Bytes written so far: the offset of the next byte (the relay starts a little behind it). */
    val offsetBytes: Long get() = written
    /**
     * ElbeZoRegistry adjusts this count, and the tap is stopped when it drops to zero.
     */
    var refCount = 0
    @Volatile private var _startWall = 0L     // wall da amostra mais antiga do mapeamento
    @Volatile private var _latestWall = 0L    // wall da última gravação
    private var lastSpaceCheck = 0L   // throttle da verificação de espaço livre em disco
    /**
     * Zero means not paused; readDirectStream adds the time since this mark to timeshiftOffset
     * when the next chunk arrives, then clears it.
     */
    @Volatile var pausedAt = 0L
    /**
     * Milliseconds of content that never reached the ring: skipped or failed HLS segments and
     * direct-stream pauses add to it.
     */
    @Volatile var timeshiftOffset = 0L
    @Volatile var status = 0
    @Volatile var active = false

    // Ring buffer em disco: segmentos ordenados por startTime = bytes acumulados até o início
    val segments = ArrayList<Segment>()
    // Mapeamento tempo de parede → byte: o timeshift converte a posição em ms num byte
    // do ring. Avança ~1 amostra por segundo.
    private val timeMap = ArrayList<LongArray>() // [wallTime, accumulatedBytes start]
    // Teto do ring em disco; recalculado em evictOldSegments a partir do espaço livre.
    private var maxBytes = 1024 * 1024 * 1024L
    /**
     * Last media playlist that answered, reused on reconnect and cleared after a 4xx so the URL is
     * rebuilt from the live URL.
     */
    @Volatile private var playlistUrl: HttpUrl? = null
    /**
     * Media sequence of the last segment handled; -1 until the first one, which makes first
     * contact stricter and fetch only the tail.
     */
    @Volatile private var lastSeq = -1L
    private val http by lazy { OkHttpClient() }
    // false → a URL ao vivo é .ts e a playlist HLS é derivada dela
    private val isHlsUrl by lazy { IptvApp.repository.liveTsUrl(id).endsWith(".m3u8") }
    @Volatile private var activeCall: Call? = null
    /**
     * Daemon so it never keeps the process alive; priority 6 is one step above the default of 5.
     */
    val worker = Thread({ run() }, "elbezo-$id").apply {
        isDaemon = true
        priority = 6
    }
    // Dono → recuo pedido (ms): o maior recuo define quanto do ring fica guardado atrás
    // do ao vivo (mínimo 20 s).
    private val owners = HashMap<Any, Long>()
    // Listeners do feed ao vivo: chamados ao fim de cada write(), na thread que grava.
    val listeners = CopyOnWriteArrayList<(ByteArray, Int) -> Unit>()
    val extras = ConcurrentHashMap<Any, Any>()

    init {
        worker.start()
    }

    /**
     * The order matters: closed makes every loop exit, cancelling the call unblocks a pending
     * execute or stream read, the interrupt breaks sleeps, and notifyAll wakes readAt waiters,
     * which then see closed and return -1. Deletion runs on its own thread so the caller does not
     * wait on disk I/O.
     */
    fun stop() {
        closed = true
        runCatching { activeCall?.cancel() }
        worker.interrupt()
        synchronized(_lock) {
            runCatching { os?.close() }
            _lock.notifyAll()
        }
        Thread { dir.deleteRecursively() }.start()
    }

    /**
     * The largest value across all owners decides how far behind live eviction keeps data; a
     * repeated owner replaces its earlier value.
     */
    fun addOwner(pos: Long, owner: Any) { synchronized(_lock) { owners.put(owner, pos) } }
    fun removeOwner(owner: Any) { synchronized(_lock) { owners.remove(owner) } }

    // Loop de download: conecta na origem segundo `csdate` e grava no ring até stop().
    private fun run() {
        val buffer = ByteArray(64 * 1024)
        while (!closed) {
            var failure: Exception? = null
            try {
                if (csdate || noHls) readDirectStream(buffer) else if (!readLiveHls()) noHls = true
            } catch (e: InterruptedException) {
                return
            } catch (e: Exception) {
                failure = e
                if (e is UnsupportedStreamException) noHls = true
            }
            if (closed) return
            countDrop(failure)
            try { Thread.sleep(1500) } catch (e: InterruptedException) { return }
        }
    }

    // Uma passada do download terminou (erro ou fim do stream) depois de já haver dados: conta a
    // queda em status e guarda o motivo legível em errorCounts.
    private fun countDrop(e: Exception?) {
        if (written == 0L) return
        status++
        val reason = when (e) {
            null -> "servidor fechou a conexão"
            is SocketTimeoutException -> "tempo esgotado (servidor parou de mandar)"
            is UnknownHostException, is ConnectException -> "sem internet / servidor fora do ar"
            is STATUS -> if (e.code in listOf(401, 403, 429, 458)) "servidor recusou (limite de conexões? HTTP ${e.code})"
                else "erro do servidor (HTTP ${e.code})"
            else -> e.message?.take(60) ?: e.javaClass.simpleName
        }
        errorCounts.merge(reason, 1, Int::plus)
    }

    // Grava bytes crus no ring em segmentos de ~4 MB, atualiza o mapeamento tempo → byte,
    // descarta segmentos antigos e acorda leituras bloqueadas.
    fun write(d: ByteArray, n: Int) {
        if (n <= 0) return
        val currentTimeMillis = System.currentTimeMillis()
        val seg: Segment
        val out: FileOutputStream
        synchronized(_lock) {
            if (closed) return
            var last = segments.lastOrNull()
            // Rotates at 4 MiB; the new file is named after its starting byte, so names grow with
            // the feed.
            if (last == null || last.size >= 4L * 1024 * 1024) {
                runCatching { os?.close() }
                // nome = byte inicial acumulado; cresce conforme o feed avança
                val f = File(dir, "$written.ts")
                last = Segment(f, written)
                segments.add(last)
                os = FileOutputStream(f)
            }
            seg = last
            out = os!!
        }
        // The disk write happens outside the lock so readers are not blocked by I/O; seg and out
        // were captured under the lock.
        out.write(d, 0, n)
        synchronized(_lock) {
            seg.size += n.toLong()
            // A sample pairs the time with the byte where this chunk starts. Chunks at 1000, 1400
            // and 2100 ms yield samples only at 1000 and 2100.
            if (timeMap.isEmpty() || currentTimeMillis - timeMap.last()[0] >= 1000) {
                timeMap.add(longArrayOf(currentTimeMillis, written)) // ~1 amostra/s do mapeamento
            }
            _startWall = timeMap.first()[0]
            written += n
            _latestWall = currentTimeMillis
            evictOldSegments(currentTimeMillis)
            _lock.notifyAll() // acorda leituras bloqueadas esperando dados novos
        }
        // chunk ao vivo pros assinantes. Fora do lock; erro de um assinante não derruba a tap.
        for (l in listeners) runCatching { l(d, n) }
    }

    // Descarta segmentos antigos (sempre sobram 2). Chamado com o lock. Um segmento sai
    // quando ficou mais atrás do ao vivo do que o maior recuo pedido pelos donos ou quando
    // o ring passa de maxBytes.
    private fun evictOldSegments(wallNow: Long) {
        // Owners asking 5000 and 60000 ms give a lead of 60000; with no owners the lead is 20000.
        val lead = (owners.values.maxOrNull() ?: 0L).coerceAtLeast(20000L)
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastSpaceCheck > 30000) {
            lastSpaceCheck = currentTimeMillis
            // Teto por tap: metade do espaço livre, entre 48 MB e 2500 MB.
            maxBytes = (dir.usableSpace / 2).coerceIn(48L * 1024 * 1024, 2500L * 1024 * 1024)
        }
        val maxBytes = maxBytes
        while (segments.size > 2) {
            val head = segments[0]
            val headEnd = head.startTime + head.size
            // Ends as the time of the last sample starting at or before the head's end, roughly
            // when its newest data arrived; if no sample qualifies it stays 0 and the head counts
            // as obsolete.
            var lastWall = 0L
            for (e in timeMap) {
                if (e[1] > headEnd) break
                lastWall = e[0]
            }
            val obsolete = lastWall < wallNow - lead   // fora do colchão de time-shift
            val exceedsBudget = written - head.startTime > maxBytes
            // Either condition is enough, and the loop repeats, so one call can remove several
            // segments.
            if (!obsolete && !exceedsBudget) return
            segments.removeAt(0)
            head.file.delete()
            // Samples at bytes 0, 3M and 5M with the new first segment at 4M: 0 is dropped, 3M
            // stays because 5M lies past 4M, and findSegmentAt later raises 3M to 4M.
            while (timeMap.size > 1 && timeMap[1][1] <= segments[0].startTime) timeMap.removeAt(0)
            _startWall = timeMap.firstOrNull()?.get(0) ?: _startWall
        }
    }

    // Lê até `len` bytes a partir do byte ABSOLUTO `abs` no ring. Se o offset ainda não chegou
    // bloqueia esperando o worker produzir, até `timeoutMs`.
    fun readAt(abs: Long, buf: ByteArray, o: Int, len: Int, timeoutMs: Long, isVictim: () -> Boolean): Int {
        val deadline = System.currentTimeMillis() + timeoutMs
        val base: Segment
        synchronized(_lock) {
            // espera bloqueada até o byte pedido existir
            while (written <= abs && !closed) {
                if (isVictim() || Thread.currentThread().isInterrupted)
                    throw InterruptedIOException()
                val wait = deadline - System.currentTimeMillis()
                if (wait <= 0) throw IOException("sem dados do canal há ${timeoutMs / 1000} s")
                _lock.wait(minOf(wait, 200L)) // fatia curta: reage rápido a interrupt/despejo
            }
            // Reached only when closed with the byte still missing, signalling end of stream.
            if (written <= abs) return -1
            val first = segments.firstOrNull() ?: return -1
            // The offset was already evicted; the exception carries the oldest byte still held so
            // the caller can jump there.
            if (abs < first.startTime) throw RangeException(first.startTime)
            base = segments.lastOrNull { it.startTime <= abs } ?: return -1
        }
        val within = abs - base.startTime
        // A read never crosses a segment boundary. With a base at 8388608 of size 4194304 and abs
        // 12582900, within is 4194292 and at most 12 bytes come back, so callers loop.
        val read = minOf(len.toLong(), base.size - within).toInt()
        // Since written > abs puts abs inside base, this is reached only when len is not positive.
        if (read <= 0) return 0
        return try {
            RandomAccessFile(base.file, "r").use { raf ->
                raf.seek(within)
                raf.read(buf, o, read).coerceAtLeast(0)
            }
        } catch (e: FileNotFoundException) {
            // segmento sumiu (rotacionamento): informa o byte válido mais antigo
            throw RangeException(oldestByte)
        }
    }

    // Acompanha a playlist HLS ao vivo e grava os segmentos novos no ring. Retorna false
    // quando a origem não serve HLS utilizável.
    private fun readLiveHls(): Boolean {
        val url = IptvApp.repository.liveTsUrl(id)
        // Starts from the cached playlist, else the live URL itself when it is .m3u8, else that
        // URL with .ts swapped for .m3u8.
        var url2: HttpUrl = playlistUrl
            ?: (if (isHlsUrl) url else url.substringBeforeLast(".ts") + ".m3u8").toHttpUrlOrNull()
            ?: return false
        var idleRounds = 0
        while (!closed) {
            val call = http.newCall(Request.Builder().url(url2).build())
            activeCall = call
            val replace = call.execute().use { response ->
                if (!response.isSuccessful) {
                    // Failing before anything was ever fetched means the origin does not serve
                    // HLS; later failures throw so run() retries.
                    if (playlistUrl == null && lastSeq < 0) return false
                    if (response.code in 400..499) playlistUrl = null
                    throw STATUS(response.code)
                }
                // Taking the final URL after redirects makes relative segment and variant URIs
                // resolve against the real location.
                url2 = response.request.url
                response.body!!.string()
            }
            if (!replace.startsWith("#EXTM3U")) {
                if (lastSeq >= 0) throw IllegalStateException("lista HLS inválida")
                return false
            }
            val lines = replace.lines().map { it.trim() }

            // playlist mestre: segue a variante de maior BANDWIDTH
            if (lines.any { it.startsWith("#EXT-X-STREAM-INF") }) {
                var bestBandwidth = -1L
                var variant: String? = null
                lines.forEachIndexed { index, line ->
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        val bandwidth = Regex("BANDWIDTH=(\\d+)").find(line)
                            ?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                        val uri = lines.drop(index + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
                        if (uri != null && bandwidth > bestBandwidth) {
                            variant = uri
                            bestBandwidth = bandwidth
                        }
                    }
                }
                url2 = url2.resolve(variant ?: return false) ?: return false
                continue
            }

            playlistUrl = url2
            // Playlists with an init section are refused with an exception that propagates to
            // run().
            if (lines.any { it.startsWith("#EXT-X-MAP") }) throw UnsupportedStreamException()
            val targetDuration = lines.firstOrNull { it.startsWith("#EXT-X-TARGETDURATION:") }
                ?.substringAfter(':')?.toDoubleOrNull() ?: 6.0
            // Each URI line gets the media sequence plus its index: MEDIA-SEQUENCE:100 with three
            // URIs gives 100, 101 and 102.
            var seq = lines.firstOrNull { it.startsWith("#EXT-X-MEDIA-SEQUENCE:") }
                ?.substringAfter(':')?.trim()?.toLongOrNull() ?: 0L
            val entries = ArrayList<Pair<Long, String>>()
            for (line in lines) {
                if (line.isNotEmpty() && !line.startsWith("#")) {
                    entries.add(Pair(seq, line))
                    seq += 1L
                }
            }
            // no começo (ou quando a numeração recomeça abaixo de lastSeq) pega só os 2 últimos
            // segmentos; depois, os ainda não gravados
            val restarted = lastSeq >= 0 && entries.isNotEmpty() && entries.last().first < lastSeq
            val pending = if (lastSeq < 0 || restarted) entries.takeLast(2) else entries.filter { it.first > lastSeq }
            val firstSeq = entries.firstOrNull()?.first
            // lastSeq 101 and a playlist starting at 105 mean 3 segments were lost; at a target of
            // 6 s that adds 18000 ms.
            if (lastSeq >= 0 && firstSeq != null && firstSeq > lastSeq + 1L) {
                // segmentos que saíram da playlist sem serem baixados
                val skipped = (firstSeq - lastSeq - 1L).toInt()
                timeshiftOffset += (skipped * targetDuration * 1000).toLong()
            }
            if (pending.isEmpty()) idleRounds++ else idleRounds = 0
            // Seven polls in a row with nothing new abort this run so run() reconnects.
            if (idleRounds > 6) throw IllegalStateException("lista HLS parada")

            for ((segSeq, uri) in pending) {
                if (closed) break
                val segUrl = url2.resolve(uri) ?: continue
                var ok = false
                // Up to three tries, sleeping 400, 800 and 1200 ms after each failure; an
                // unsupported stream is rethrown at once, and only the very first segment must
                // start with the sync byte.
                for (attempt in 1 until 4) {
                    val result = runCatching {
                        val segCall = http.newCall(Request.Builder().url(segUrl).build())
                        activeCall = segCall
                        segCall.execute().use { response ->
                            if (!response.isSuccessful) throw STATUS(response.code)
                            val bytes = response.body!!.bytes()
                            // 0x47 = byte de sincronismo do MPEG-TS
                            if (bytes.isNotEmpty() && bytes[0] != 0x47.toByte() && lastSeq < 0) {
                                throw UnsupportedStreamException()
                            }
                            write(bytes, bytes.size)
                        }
                    }
                    val error = result.exceptionOrNull()
                    if (error != null && error is UnsupportedStreamException) throw error
                    ok = result.isSuccess
                    if (result.isSuccess || closed) break
                    Thread.sleep(attempt * 400L)
                }
                // A segment that never arrived counts one target duration as missing, and lastSeq
                // still advances so it is not tried again.
                if (!ok && !closed) timeshiftOffset += (1000 * targetDuration).toLong()
                lastSeq = segSeq
            }
            // Polls at half the target duration, kept between 1 and 5 s: 6 s gives 3000 ms, 1 s
            // gives 1000 ms.
            Thread.sleep((targetDuration * 500).toLong().coerceIn(1000L, 5000L))
        }
        return true
    }

    // Lê o stream TS contínuo da origem e grava no ring até stop() ou fim do stream.
    private fun readDirectStream(bl: ByteArray) {
        val call = http.newCall(Request.Builder().url(IptvApp.repository.liveTsUrl(this.id)).build())
        activeCall = call
        call.execute().use { response ->
            if (!response.isSuccessful) throw STATUS(response.code)
            val input = response.body!!.byteStream()
            while (!closed) {
                val read = input.read(bl)
                // End of stream returns normally, and run() reconnects after its pause.
                if (read < 0) break
                if (pausedAt > 0) { timeshiftOffset += (System.currentTimeMillis() - pausedAt); pausedAt = 0L }
                write(bl, read)
            }
        }
    }

    // Resolve (byte, wallTime) a partir da posição wall do player (ms): a última amostra do
    // mapeamento que não passa da posição (ou a primeira), sem voltar antes do início do ring.
    // Sem amostras → byte atual e agora.
    fun findSegmentAt(globalWallMs: Long): Pair<Long, Long> = synchronized(_lock) {
        // Samples (1000, 0), (2000, 500000) and (3000, 900000): position 2500 gives (500000,
        // 2000), and position 500 falls back to the first sample, (0, 1000).
        if (timeMap.isEmpty()) return@synchronized Pair(written, System.currentTimeMillis())
        var e0 = timeMap.first()
        for (e in timeMap) {
            if (e[0] > globalWallMs) break
            e0 = e
        }

        val startByte = maxOf(e0[1], segments.firstOrNull()?.startTime ?: 0L)

        Pair(startByte, e0[0])
    }
}
