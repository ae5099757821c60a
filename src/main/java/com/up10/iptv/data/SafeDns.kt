/*
 * Resolves host names through DNS-over-HTTPS JSON providers and falls back to the system resolver.
 * lookup sends local names and address literals straight to the system and serves fresh cache
 * entries. Otherwise it asks consultar, which tries provedores in order and parses each reply
 * through lerResposta and ip_to_bytes. The cache, foraAte and ultimo are shared by every calling
 * thread.
 */
package com.up10.iptv.data

import app.services.ServiceLocator
import com.google.gson.JsonParser
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object SafeDns : Dns {

    /**
     * Replaceable switch, read on every lookup; by default it reads the dnsSeguro setting and
     * treats a failure to read it as on.
     */
    @Volatile
    var ligado: () -> Boolean = {
        runCatching { ServiceLocator.settings().dnsSeguro }.getOrDefault(true)
    }
    private val client: OkHttpClient by lazy { sharedClient() }
    private val cache = ConcurrentHashMap<String, Item>()

    @Volatile
    private var foraAte = 0L

    @Volatile
    var ultimo: String = ""
        private set

    internal var provedores: List<String> = listOf(
        "https://1.1.1.1/dns-query?type=A&name=",
        "https://8.8.8.8/resolve?type=A&name=",
    )

    /**
     * Cached addresses, with ate as an absolute expiry time in epoch milliseconds.
     */
    class Item(val ips: List<InetAddress>, val ate: Long)
    private fun sharedClient(): OkHttpClient {
        val builder = SiteHosts.http.newBuilder()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(3L, unit)
        builder.readTimeout(3L, unit)
        builder.callTimeout(5L, unit)
        return builder.build()
    }

    private fun consultar(host: String): List<InetAddress>? {
        // Set once any reply passes the isSuccessful check, even if its body gives no addresses, so the
        // pause only follows when every provider errors or fails that check.
        var respondeu = false
        for (base in provedores) {
            val ips = runCatching {
                val request = Request.Builder()
                request.url(base + host)
                request.header("Accept", "application/dns-json")
                client.newCall(request.build()).execute().use {
                    if (!it.isSuccessful) {
                        null
                    } else {
                        respondeu = true
                        lerResposta(it.body?.string() ?: "")
                    }
                }
            }.getOrNull()
            // An exception or an empty result moves on to the next provider; the first non-empty
            // list wins.
            if (!ips.isNullOrEmpty()) return ips
        }
        // nenhum provedor respondeu: suspende o DNS seguro por 2 minutos
        if (!respondeu) foraAte = System.currentTimeMillis() + 120_000
        return null
    }

    internal fun direto(host: String): Boolean {
        if (host.isEmpty() || host == "localhost") return true
        if (host.endsWith(".local") || host.endsWith(".lan")) return true
        if (host.all { it.isDigit() || it == '.' } || host.contains(':')) return true
        return false
    }

    internal fun lerResposta(json: String): List<InetAddress> {
        return runCatching<List<InetAddress>> {
            val j = JsonParser.parseString(json).asJsonObject
            // A Status other than 0, a missing Answer or any parse exception yields an empty list
            // rather than an error.
            if (j.getAsJsonPrimitive("Status")?.asInt != 0) return@runCatching emptyList()
            val resposta = j.getAsJsonArray("Answer") ?: return@runCatching emptyList()
            resposta.mapNotNull { el ->
                val o = el.asJsonObject
                // Only type 1 entries are kept, the A records requested by type=A in the provider
                // URLs.
                if (o.getAsJsonPrimitive("type")?.asInt != 1) null
                else {
                    val ip = o.getAsJsonPrimitive("data")?.asString
                    ip_to_bytes(ip)?.let { InetAddress.getByAddress(ip, it) }
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun ip_to_bytes(ip: String?): ByteArray? {
        ip ?: return null
        val parts = ip.split('.')
        if (parts.size != 4) return null
        val out = ByteArray(4)
        for ((i, p) in parts.withIndex()) {
            val n = p.toIntOrNull() ?: return null
            if (n !in 0..255) return null
            out[i] = n.toByte()
        }
        return out
    }

    fun limparParaTestes() {
        cache.clear()
        foraAte = 0
        ultimo = ""
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // "Example.COM." and "example.com" share one cache key, but the system fallback still gets
        // the name as passed.
        val host = hostname.lowercase(Locale.ROOT).trimEnd('.')
        if (!ligado() || direto(host)) {
            val ips = systemLookup(hostname)
            ultimo = "normal"
            return ips
        }
        val c = cache[host]
        if (c != null && c.ate > System.currentTimeMillis()) {
            ultimo = "seguro"
            return c.ips
        }
        // Until foraAte passes, providers are skipped and the system resolver answers.
        if (System.currentTimeMillis() > foraAte) {
            val ips = consultar(host)
            if (!ips.isNullOrEmpty()) {
                // 10 * 60_000 is 600,000 ms, or ten minutes; stale entries are only overwritten
                // here or removed by limparParaTestes.
                cache[host] = Item(ips, System.currentTimeMillis() + 10 * 60_000)
                ultimo = "seguro"
                return ips
            }
        }
        ultimo = "normal"
        return systemLookup(hostname)
    }


    private fun systemLookup(hostname: String): List<InetAddress> =
        try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val exception = UnknownHostException(
                "Broken system behaviour for dns lookup of $hostname"
            )
            exception.initCause(e)
            throw exception
        }
}
