package com.up10.iptv.data

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request

/**
 * Assinaturas pela cobrança da Google Play: os planos à venda, a compra de um plano e as compras
 * já feitas nesta conta (os tokens que a [PlayLicenca] leva ao servidor).
 */
class LojaGoogle(private val base: String) {

    data class Plano(val id: String, val preco: String, val periodo: String)

    sealed interface Resultado {
        data class Comprou(val token: String) : Resultado
        data object Cancelou : Resultado
        data class Erro(val mensagem: String) : Resultado
    }

    private class Resp(
        val planos: List<Plano>? = null, val estado: String? = null, val token: String? = null,
        val mensagem: String? = null, val tokens: List<String>? = null,
    )

    private suspend fun pedir(caminho: String, campos: Map<String, String>? = null): Resp? = withContext(Dispatchers.IO) {
        runCatching {
            val req = Request.Builder().url("$base/$caminho")
            if (campos != null) req.post(FormBody.Builder().apply { campos.forEach { (k, v) -> add(k, v) } }.build())
            SiteHosts.http.newCall(req.build()).execute().use { Gson().fromJson(it.body?.string().orEmpty(), Resp::class.java) }
        }.getOrNull()
    }

    /** Planos à venda; null = a loja não respondeu. */
    suspend fun planos(): List<Plano>? = pedir("planos")?.planos

    suspend fun comprar(activity: Activity, plano: String): Resultado {
        val r = pedir("comprar", mapOf("plano" to plano, "conta" to IptvApp.licenseManager().clientCode))
            ?: return Resultado.Erro("Sem conexão com a Google Play. Tente de novo.")
        val token = r.token
        return when {
            r.estado == "pago" && token != null -> Resultado.Comprou(token)
            r.estado == "cancelado" -> Resultado.Cancelou
            else -> Resultado.Erro(r.mensagem ?: "A compra não foi concluída.")
        }
    }

    /** Tokens das assinaturas pagas desta conta Google (vazio se não houver ou sem resposta). */
    suspend fun compras(): List<String> =
        pedir("compras", mapOf("conta" to IptvApp.licenseManager().clientCode))?.tokens.orEmpty()
}

/** A loja da Google Play deste aparelho. */
fun criarLojaGoogle(context: Context): LojaGoogle? = LojaGoogle("https://play-billing.example/v1")
