/*
 * Wraps a remote purchase endpoint for listing plans, checking an order and buying, plus key
 * activation. Every request goes through call, which on the IO dispatcher signs the package,
 * client code and timestamp, builds a URL-encoded query, and parses the JSON reply into Resp.
 * Failures never throw; they come back as a Resp with erro set. A test hook can replace the HTTP
 * step. ativar activates on the main thread and confirms with the site only when activation
 * succeeds.
 */
package com.up10.iptv.data

import com.google.gson.Gson
import com.up10.iptv.IptvApp
import okhttp3.Request
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LicencaCompra {

    data class Plano(
        val id: String? = null, val nome: String? = null, val dias: Int? = null,
        val preco: Double = 0.0, val preco_texto: String? = null, val obs: String? = null,
        val destaque: Boolean = false,
    )

    /**
     * One shape serves every action; ok defaults to false, so a reply without it reads as a
     * failure.
     */
    data class Resp(
        val ok: Boolean = false, val erro: String? = null, val planos: List<Plano>? = null,
        val pedido: Int = 0, val pix: String? = null, val valor_texto: String? = null,
        val expira: Long = 0, val plano: String? = null, val estado: String? = null,
        val chave: String? = null, val ate: String? = null,
    )

    /** Test-only HTTP override: given (acao, params) returns the raw JSON the server would
     *  return, bypassing the HTTP request. A null answer yields "sem resposta". */
    @Volatile var testHook: ((acao: String, params: Map<String, String>) -> String?)? = null

    // Assinatura: sign() nativo sobre "pacote|cliente|tempo".
    private suspend fun call(acao: String, extra: Map<String, String> = emptyMap()): Resp = withContext(Dispatchers.IO) {
        // When set, the hook replaces the request entirely; a null or unparseable answer becomes
        // "sem resposta".
        testHook?.let { hook -> return@withContext hook(acao, extra)?.let { runCatching { Gson().fromJson(it, Resp::class.java) }.getOrNull() } ?: Resp(erro = "sem resposta") }
        // Dashes are stripped so the signed string and the c parameter carry the same value.
        val c = IptvApp.licenseManager().clientCode.replace("-", "")
        val t = System.currentTimeMillis() / 1000
        val s = IptvApp.licenseManager().sign("com.up10.iptv.direto" + "|" + c + "|" + t)
        // Map plus lets right-hand entries win, so an extra key with a fixed name would replace
        // it; status(7) just appends p=7.
        val p = (mapOf("acao" to acao, "a" to "com.up10.iptv.direto", "c" to c, "t" to t.toString(), "s" to s) + extra)
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        // Any exception from the request or the parsing yields the connection-error Resp.
        runCatching {
            SiteHosts.http.newCall(Request.Builder().apply { url("https://loja.example/ativa/compra.php?" + p)
                header("Cache-Control", "no-cache") }.build()).execute().use { Gson().fromJson(it.body?.string().orEmpty(), Resp::class.java) }
        }.getOrNull() ?: Resp(erro = "Sem conexão. Confira a internet e tente de novo.")
    }

    suspend fun planos(): Resp = call("planos")
    suspend fun status(pedido: Int): Resp = call("status", mapOf("p" to pedido.toString()))
    suspend fun comprar(plano: String): Resp = call("comprar", mapOf("plano" to plano))

    /** Ativa a chave pelo pipeline nativo. String nula = ativado (e então confirma no site);
     *  senão, o motivo do erro. */
    suspend fun ativar(chave: String): String? {
        val err = withContext(Dispatchers.Main) {
            IptvApp.licenseManager().activate(chave)
        }
        if (err == null) {
            // Runs only after a successful activation.
            ActivationSite.confirm(chave)
        }
        return err
    }

    // Compra pelo app desligada.
    val enabled: Boolean get() = false
}
