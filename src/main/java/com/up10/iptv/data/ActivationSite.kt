/*
 * Talks to a remote activation service through signed GET URLs built from the client code, a fixed
 * key id and the current time in seconds. check fetches and parses the JSON status.
 * checkAndActivate uses that status to activate a paid key that is not yet saved, then calls
 * confirm only if activation returned no error. Network calls run on the IO dispatcher, while
 * activation is switched to Main.
 */
package com.up10.iptv.data

import com.google.gson.Gson
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

// ─── Ponte entre o app e o site de ativação ───
object ActivationSite {

    private const val BASE = "https://activation.example/ativa"
    private const val KEY_ID = "com.up10.iptv.direto"

    /**
     * The defaults let a partial JSON body still map, and checkAndActivate acts only when estado
     * equals "pago".
     */
    data class Status(
        val ok: Boolean = false,
        val estado: String = "nenhum",       // nenhum | pago
        val pedido: Int = 0,
        val plano: String? = null,
        val nome: String? = null,
        val chave: String? = null,
        val ate: String? = null,
    )

    // cliente limpo (CÓDIGO s/ traços) — nunca a chave de licença.
    private fun clean(): String = IptvApp.licenseManager().clientCode.replace("-", "")

    // keyId fixo + timestamp + assinatura montada no app.
    fun url(extra: String = ""): String {
        val c = clean()
        /**
         * The value is in seconds, and the same t is used both in the query and in the signed
         * text.
         */
        val t = System.currentTimeMillis() / 1000L
        /**
         * The signed text is KEY_ID, c and t joined by pipes, and extra is appended after s,
         * outside the signed part.
         */
        return BASE + "/api.php?a=" + KEY_ID + "&c=" + c + "&t=" + t +
            "&s=" + IptvApp.licenseManager().sign(KEY_ID + "|" + c + "|" + t) + extra
    }

    /** Status remoto. null = falha de rede, resposta inválida ou ok=false. */
    suspend fun check(): Status? = withContext(Dispatchers.IO) {
        // Any exception, from the request or from parsing, becomes null through getOrNull.
        runCatching {
            val req = Request.Builder().apply {
                url(url())
                header("Cache-Control", "no-cache")
            }.build()
            SiteHosts.http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext null
                Gson().let { mapper ->
                    val s = mapper.fromJson(resp.body?.string().orEmpty(), Status::class.java)
                    // A parsed status with ok false is dropped, so callers get either null or an
                    // accepted status.
                    s?.takeIf { it.ok }
                }
            }
        }.getOrNull()
    }

    /**
     * Consulta o status remoto e, se estiver pago com uma chave diferente da salva,
     * ativa essa chave e confirma no servidor. Retorna o status e se houve ativação.
     *
     * As duas chaves são comparadas já normalizadas por LicenseCodec.clean.
     */
    suspend fun checkAndActivate(): Pair<Status?, Boolean> {
        val s = check() ?: return null to false
        val chave = s.chave
        if (s.estado != "pago" || chave == null) return s to false
        val salva = IptvApp.licenseManager().getSavedKey()
        // Both keys are compared in cleaned form, so a difference only in formatting does not
        // start a new activation.
        val jaTenho = LicenseCodec.clean(chave) == salva?.let { LicenseCodec.clean(it) }
        if (jaTenho) return s to false
        // A null result from activate counts as success, and any other value counts as an error.
        val erro = withContext(Dispatchers.Main) { IptvApp.licenseManager().activate(chave) }
        // The Result from confirm is ignored, so a failed confirmation still returns true.
        if (erro == null) confirm(chave)
        return s to (erro == null)
    }

    /** Confirma no servidor que a chave foi ativada no aparelho. */
    suspend fun confirm(key: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Spaces are removed from the key, and url builds a new timestamp and signature for
            // this call.
            val req = Request.Builder().apply { url(this@ActivationSite.url("&ok=" + key.replace(" ", ""))) }.build()
            // Only the status of the request matters here: the body is closed unread, and any
            // failure is caught into the returned Result.
            SiteHosts.http.newCall(req).execute().close()
        }
    }

    // Ativação pelo site desativada.
    val enabled: Boolean
        get() = BASE.isNotBlank() && false
}
