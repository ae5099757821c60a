/*
 * Builds signed JSON requests for the assistant endpoint and turns its JSON replies into AiClient
 * objects. Every public call starts from params, adds its own fields, and hands the object to
 * post. post runs the call on the shared OkHttp client from apiService and suspends until it
 * yields the raw body text or null. Each caller then parses with the shared Gson instance. Apart
 * from status, each falls back to a default object, so it never returns null.
 */
package com.up10.iptv.actions

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.up10.iptv.IptvApp
import app.i18n.Translations
import com.up10.iptv.data.SiteHosts
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Cliente do assistente: envia ao endpoint `/ativa/ia.php` requisições assinadas com o código de acesso.
 */
object AiService {

    private val gson = Gson()

    /**
     * Derived fresh on every read from the cached user info. A trial account is always "teste",
     * even when expired. Otherwise, a status other than Active, or an expiry in seconds before
     * now, gives "vencido": expDate "1700000000" becomes 1700000000000 ms and is compared with the
     * clock. Missing user info or any exception gives "teste". A null, zero or non-numeric date
     * never counts as expired.
     */
    val statusAtual: String
        get() = runCatching {
            val info = IptvApp.repository.userInfo ?: return@runCatching "teste"
            val expSec = info.expDate?.toLongOrNull()
            val isTrial = info.isTrial == "1"
            val expiredByDate = expSec != null && expSec > 0 && (expSec * 1000) < System.currentTimeMillis()
            when {
                isTrial -> "teste"
                (info.status != null && !info.status.equals("Active", ignoreCase = true)) || expiredByDate -> "vencido"
                else -> "ativo"
            }
        }.getOrDefault("teste")

    private fun params(acao: String): JsonObject {
        // Hyphens are removed so the c field and the signed text use the same form, e.g. "AB-12"
        // becomes "AB12".
        val c = IptvApp.licenseManager().clientCode.replace("-", "")
        val t = System.currentTimeMillis() / 1000
        return JsonObject().apply {
            addProperty("a", "com.up10.iptv.direto")
            addProperty("c", c)
            addProperty("t", t)
            addProperty("s", IptvApp.licenseManager().sign("com.up10.iptv.direto|$c|$t"))
            IptvApp.licenseManager().getSavedKey()?.let { addProperty("k", it) }
            // Read once so that the st field and the s2 signature cover the same value.
            val st = statusAtual
            addProperty("st", st)
            addProperty("s2", IptvApp.licenseManager().sign("com.up10.iptv.direto|$c|$t|$st"))
            addProperty("n", "MEGATV PRO")
            addProperty("acao", acao)
            addProperty("lang", Translations.defaultLanguage.value)
        }
    }

    private suspend fun post(body: JsonObject): String? {
        // A request that cannot be built returns null, the same result as a network failure.
        val req = runCatching {
            Request.Builder().url("https://assistente.example/ativa/ia.php")
                .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        }.getOrNull() ?: return null
        val client = SiteHosts.http
        // Cancelling the calling coroutine cancels the HTTP call. A failure resumes with null, and
        // any response resumes with its body text, whatever its status code.
        return suspendCancellableCoroutine<String?> { cont ->
            val call = client.newCall(req)
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = cont.resume(null, null)
                override fun onResponse(call: Call, response: Response) = cont.resume(runCatching { response.body?.string() }.getOrNull(), null)
            })
        }
    }

    suspend fun status(): AiClient.Resposta? {
        val raw = post(params("status")) ?: return null
        // Returns null both when there is no connection and when Gson cannot parse the body.
        return runCatching { gson.fromJson(raw, AiClient.Resposta::class.java) }.getOrNull()
    }

    suspend fun perguntar(pergunta: String, payload: AiContext.Payload, historico: String?): AiClient.Resposta {
        val b = params("perguntar").apply {
            addProperty("q", pergunta)
            addProperty("agora", System.currentTimeMillis() / 1000)
            addProperty("gosto", payload.gosto)
            // antes is sent only when a history exists.
            if (historico != null) addProperty("antes", historico)
            add("itens", gson.toJsonTree(payload.itens))
            add("canais", gson.toJsonTree(payload.canais))
        }
        // A network failure and an unreadable reply give different messages, and both are marked
        // false.
        val raw = post(b) ?: return AiClient.Resposta(false, "Sem conexão com o assistente. Confira a internet.")
        return runCatching { gson.fromJson(raw, AiClient.Resposta::class.java) }.getOrNull()
            ?: AiClient.Resposta(false, "Assistente indisponível no momento.")
    }

    /** Envia pares (nome, ano) e devolve o catálogo recebido do servidor. */
    suspend fun catalogo(itens: ArrayList<Pair<String, String?>>): AiClient.Catalogo {
        val b = params("catalogo").apply {
            // A missing year is sent as an empty string, so every entry carries both n and y.
            add("itens", gson.toJsonTree(itens.map { mapOf("n" to it.first, "y" to (it.second ?: "")) }))
        }
        val raw = post(b) ?: return AiClient.Catalogo()
        return runCatching { gson.fromJson(raw, AiClient.Catalogo::class.java) }.getOrNull() ?: AiClient.Catalogo()
    }

    suspend fun traduzir(textos: List<String>, segPort: Int): AiClient.Traducao {
        val b = params("traduzir").apply {
            add("linhas", gson.toJsonTree(textos))
            addProperty("seg", segPort)
        }
        // Failures come back as a Traducao marked false with a short reason, never null.
        val raw = post(b) ?: return AiClient.Traducao(false, "sem conexão")
        return runCatching { gson.fromJson(raw, AiClient.Traducao::class.java) }.getOrNull()
            ?: AiClient.Traducao(false, "resposta inválida")
    }
}
