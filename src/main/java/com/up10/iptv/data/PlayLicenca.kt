/*
 * Links a Google Play subscription to the app's license through a signed server round trip.
 * ativar, and restaurar (which takes the first purchase from LojaGoogle), store the purchase
 * token, send it through enviar and pass the reply to aplicar. aplicar updates the observable
 * situacao and aviso state, then either activates the key the server issued or removes the key
 * that came from Play. verificar later resends the stored token and ignores connection failures.
 * The token and the Play key persist in the "play" SharedPreferences, and testHook can replace the
 * HTTP call with a canned JSON reply.
 */
package com.up10.iptv.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request

/**
 * Licença pela assinatura do Google Play, confirmada pelo servidor (play.php).
 */
object PlayLicenca {

    // Interruptor único; desligado, verificar() não faz nada.
    val enabled: Boolean
        get() = false

    val gerenciarUrl: String
        get() = "https://play.google.com/store/account/subscriptions" +
            "?sku=SUBSCRIPTION_SKU&package=APP_PACKAGE_ID"

    private const val PKG = "APP_PACKAGE_ID"
    const val SEM_CONEXAO = "Sem conexão. Confira a internet e tente de novo."

    var situacao by mutableStateOf<Resp?>(null)
        private set
    var aviso by mutableStateOf<String?>(null)

    /** Resposta do servidor. Espelha o que o play.php devolve. */
    data class Resp(
        val ok: Boolean = false,
        val erro: String? = null,
        val estado: String? = null,      // ativa | pendente | suspensa | outro_aparelho
        val chave: String? = null,
        val ate: String? = null,
        val plano: String? = null,
        val renova: Boolean? = null,
        val token: String? = null,
        val codigo: String? = null
    )

    private fun prefs(): SharedPreferences =
        IptvApp.instance.getSharedPreferences("play", Context.MODE_PRIVATE)

    /**
     * Setting null removes the entry instead of storing a null value.
     */
    var token: String?
        get() = prefs().getString("token", null)
        private set(v) { if (v == null) prefs().edit().remove("token").apply() else prefs().edit().putString("token", v).apply() }

    /**
     * Holds the cleaned key from the last successful Play activation; tirarChave compares the
     * saved license key against it.
     */
    private val chavePlay get() = prefs().getString("chave", null)

    /**
     * Returns null only when estado is "ativa" and activate succeeds; a reply with ok false
     * returns its error without touching situacao or the token.
     */
    private suspend fun aplicar(r: Resp, tokenUsado: String): String? {
        if (!r.ok) return r.erro ?: "Não foi possível confirmar a assinatura agora. Tente de novo."
        situacao = r
        // If the server sends no new token, the token just sent is kept.
        token = r.token ?: tokenUsado
        when (r.estado) {
            "ativa" -> {
                // Chave vinda do servidor → passa pelo checador da licença.
                val chave = r.chave ?: return "Resposta incompleta do servidor. Tente de novo."
                val erro = withContext(Dispatchers.Main.immediate) { IptvApp.licenseManager().activate(chave) }
                // The key is stored cleaned so that tirarChave's comparison with the cleaned saved
                // key matches.
                if (erro == null) { prefs().edit().putString("chave", LicenseCodec.clean(chave)).apply(); aviso = null }
                return erro
            }
            "pendente" -> return "Pagamento aguardando aprovação do Google. O app libera sozinho quando for aprovado."
            "suspensa" -> { tirarChave(); return "Assinatura suspensa: o Google não conseguiu cobrar. Atualize a forma de pagamento em \"Gerenciar assinatura\"." }
            "outro_aparelho" -> { tirarChave(); token = null;
                aviso = "A sua assinatura está sendo usada em outro aparelho" +
                    (r.codigo?.let { " ($it)" } ?: "") + ". Para trazer para este, toque em \"Restaurar compra\"."
                return aviso }
            else -> { tirarChave(); return "Assinatura vencida. Assine de novo para continuar." }
        }
    }

    /**
     * Never throws: a null hook reply, bad JSON, a network failure or an empty body all become
     * Resp(erro = SEM_CONEXAO), since Gson returns null for empty input.
     */
    private suspend fun enviar(acao: String, k: String): Resp = withContext(Dispatchers.IO) {
        val hook = testHook
        if (hook != null) {
            val bruto = hook(acao, k) ?: return@withContext Resp(erro = SEM_CONEXAO)
            return@withContext runCatching { Gson().fromJson(bruto, Resp::class.java) }.getOrNull()
                ?: Resp(erro = SEM_CONEXAO)
        }
        val codigo = IptvApp.licenseManager().clientCode.replace("-", "")
        val t = System.currentTimeMillis() / 1000
        // The signature covers the same values joined by "|" in the order a, c, t, acao, k, so
        // both sides must build that string identically.
        val req = FormBody.Builder().add("a", PKG).add("c", codigo).add("t", t.toString())
            .add("acao", acao).add("k", k)
            .add("s", IptvApp.licenseManager().sign("$PKG|$codigo|$t|$acao|$k"))
            .build()
        runCatching {
            SiteHosts.http.newCall(
                Request.Builder().url("https://servidor.example/ativa/play.php").post(req).build()
            ).execute().use { Gson().fromJson(it.body?.string() ?: "", Resp::class.java) }
        }.getOrNull() ?: Resp(erro = SEM_CONEXAO)
    }

    private suspend fun tirarChave() {
        // Without a key from Play there is nothing to remove.
        val minha = chavePlay ?: return
        withContext(Dispatchers.Main.immediate) {
            // Só tira a chave salva se ela for a que veio da Play.
            val atual = IptvApp.licenseManager().getSavedKey()?.let { LicenseCodec.clean(it) }
            // A license key entered by other means is left in place.
            if (atual == minha) IptvApp.licenseManager().clearKey()
        }
        prefs().edit().remove("chave").apply()
    }

    /** Compra. [notificar] vem do lado Play (token). Devolve null=ok, ou o motivo. */
    suspend fun ativar(notificar: String, acao: String = "ativar"): String? {
        // The token is saved before the request, so a failed reply still leaves something for
        // verificar to resend.
        token = notificar
        return aplicar(enviar(acao, notificar), notificar)
    }

    /** Restaurar: repergunta as compras do Google e registra no servidor. */
    suspend fun restaurar(google: LojaGoogle): String? {
        val compras = google.compras()
        if (compras.isEmpty()) return "Nenhuma assinatura ativa nesta conta Google. Confira se a Play Store está com a mesma conta usada na compra."
        // Only the first purchase is sent; any others are ignored.
        return ativar(compras.first(), "restaurar")
    }

    /** Conferência: sem conexão NÃO derruba ninguém (fail-open). */
    suspend fun verificar(): String? {
        // Since enabled always returns false, this returns null immediately.
        if (!enabled) return null
        val t = token ?: return null
        val r = enviar("verificar", t)
        // Only a lost connection is skipped; other server errors reach aplicar, which returns them
        // unchanged.
        if (!r.ok && r.erro == SEM_CONEXAO) return null
        return aplicar(r, t)
    }

    /**
     * Falso servidor para testes: recebe a ação e o k, devolve o JSON como o play.php
     * (null = desligado).
     */
    @Volatile var testHook: ((acao: String, k: String) -> String?)? = null
}
