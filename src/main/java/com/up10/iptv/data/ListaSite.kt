package com.up10.iptv.data

import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Cliente da API de venda e ativação do site. Toda chamada leva o código do
 * cliente (sem traço), um timestamp e uma assinatura do app; as respostas que
 * decidem algo (conta, servidores, autorização, loja) voltam assinadas e são
 * conferidas aqui antes de serem usadas.
 */
object ListaSite {

    const val CODIGO_VENCIDO = "Seu acesso terminou. Digite um código de ativação para continuar assistindo."
    const val HOME_PKG = "com.up10.iptv.home"
    const val NAO_AUTORIZADO = "Cliente não autorizado. Procure a sua revenda IPTV."
    const val SEM_SITE = "Não foi possível falar com o servidor de ativação. Confira a internet e tente de novo."
    const val SEM_URL = "Servidor ainda não configurado. Fale com a sua revenda."

    /** Endereço-base. */
    private val base get() = "https://site-ativacao.example/ativa"

    val enabled get() = base.isNotBlank()

    data class Pacote(val dias: Int, val nome: String, val preco: Double) {
        val precoTexto get() = "R$ %.2f".format(preco).replace('.', ',')
        val porMes get() = if (dias >= 60) "R$ %.2f/mês".format(preco / (dias / 30.0)).replace('.', ',') else null
    }

    /** Resposta genérica. [raw] é o JSON inteiro; [bool]/[num]/[str] leem um
     *  campo (JSON null conta como ausente). */
    class Resp(val ok: Boolean, val erro: String?, val raw: JsonObject?, val t: Long = 0) {
        fun bool(k: String) = raw?.get(k)?.takeUnless { it.isJsonNull }?.asBoolean ?: false
        fun num(k: String) = raw?.get(k)?.takeUnless { it.isJsonNull }?.asDouble
        fun str(k: String) = raw?.get(k)?.takeUnless { it.isJsonNull }?.asString
    }

    /** Loja revendedora dona da conta, com o telefone de suporte. */
    data class Loja(val nome: String, val fone: String)

    /** True quando o instalador do app foi a Home ([HOME_PKG]). Sem chamada à rede. */
    private val pelaHomeReal: Boolean by lazy {
        try {
            val ctx = IptvApp.instance
            val installer = if (Build.VERSION.SDK_INT >= 30) {
                ctx.packageManager.getInstallSourceInfo(ctx.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION") ctx.packageManager.getInstallerPackageName(ctx.packageName)
            }
            installer == HOME_PKG
        } catch (e: Throwable) {
            false // na dúvida: como se não fosse pela Home
        }
    }

    /** Simulação de instalação pela Home (ou não), só em memória. Quando não
     *  nulo, [pelaHome] usa este valor no lugar do instalador real. */
    @Volatile var pelaHomeTeste: Boolean? = null

    /** Gancho de teste: recebe (ação, extras, t) e devolve o JSON que faz as
     *  vezes da resposta do site (null = sem resposta). */
    @Volatile var testHook: ((String, Map<String, String>, Long) -> String?)? = null

    /** Segue a simulação [pelaHomeTeste] se houver; senão, o instalador real. */
    val pelaHome get() = pelaHomeTeste ?: pelaHomeReal

    /** Fluxo por código de ativação (instalado pela Home). */
    val porCodigo get() = enabled && pelaHome

    /** Venda dentro do app (instalado fora da Home). */
    val vendaNoApp get() = enabled && !pelaHome

    // ==================== FETCH ====================

    /** POST assinado para `arquivo`. Falha de rede vira Resp com erro e t = 0.
     *  Com [testHook] posto, o gancho responde no lugar do site. */
    private suspend fun call(
        acao: String,
        extra: Map<String, String> = emptyMap(),
        arquivo: String = "lista.php",
    ): Resp = withContext(Dispatchers.IO) {
        // o campo c vai sem traço
        val codigo = IptvApp.licenseManager().clientCode
        val c = codigo.replace("-", "")
        val t = System.currentTimeMillis() / 1000
        testHook?.let { hook ->
            val rotulo = if (arquivo != "lista.php") "codigo:$acao" else acao
            val raw = hook(rotulo, extra, t)
            val j = raw?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            val ok = j?.get("ok")?.asBoolean == true
            return@withContext Resp(ok, if (ok) null else (j?.get("erro")?.asString ?: "Sem conexão com o site. Confira a internet."), j, t)
        }
        val body = FormBody.Builder()
            .add("acao", acao)
            .add("a", "com.up10.iptv.direto") // a familia do app: a resposta e assinada sobre ela
            .add("c", c)
            .add("t", t.toString())
            .add("s", IptvApp.licenseManager().sign("com.up10.iptv.direto|$c|$t"))
            .apply { extra.forEach { (k, v) -> add(k, v) } }
            .build()
        runCatching {
            val http = SiteHosts.http
            http.newCall(Request.Builder().url("$base/$arquivo").post(body).build()).execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                val j = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
                val ok = j?.get("ok")?.asBoolean == true
                Resp(ok, if (ok) null else (j?.get("erro")?.asString ?: "O site não respondeu (HTTP ${resp.code})."), j, t)
            }
        }.getOrElse { Resp(false, "Sem conexão com o site. Confira a internet.", null) }
    }

    suspend fun info() = call("info")

    suspend fun conta() = call("conta")

    suspend fun teste() = call("teste")

    suspend fun status(id: Int) = call("status", mapOf("p" to id.toString()))

    /** Liga a senha `p` ao usuário `u` no site (nada a fazer com o site desligado ou lista M3U). */
    suspend fun vincular(u: String, p: String) {
        if (enabled && u != "\u0001m3u") call("vincular", mapOf("u" to u, "p" to p))
    }

    /** Conta ligada a um código de ativação. */
    data class ContaCodigo(val user: String, val pass: String, val ativado: Boolean, val ate: String?)

    suspend fun codigoInfo(): Codigo = codigoRes(call("info", arquivo = "codigo.php"))

    /** Pede o teste pelo codigo.php: devolve a conta assinada ou "sem conta". */
    suspend fun codigoTeste(): Codigo = codigoRes(call("teste", arquivo = "codigo.php"))

    private fun codigoRes(resp: Resp): Codigo {
        if (!resp.ok) return Codigo.Erro(resp.erro ?: "Não foi possível falar com o servidor de ativação. Confira a internet e tente de novo.")
        return if (resp.raw?.has("username") == true) contaAssinada(resp)?.let { Codigo.Ok(it) } ?: Codigo.Erro("Resposta inválida do site. Tente de novo.")
        else Codigo.SemConta(resp.bool("teste"), resp.num("teste_dias")?.toInt() ?: 2)
    }

    /** Conta da resposta, conferida pela assinatura `cs`. Não bateu = null.
     *  Com a conta válida, guarda também a loja e o fone, se vierem. */
    private fun contaAssinada(resp: Resp): ContaCodigo? {
        val u = resp.str("username")?.trim().orEmpty()
        val p = resp.str("password")?.trim().orEmpty()
        val loja = resp.str("loja").orEmpty()
        val fone = resp.str("fone").orEmpty()
        if (u.isEmpty() || p.isEmpty()) return null
        val c = IptvApp.licenseManager().clientCode.replace("-", "")
        val esp = IptvApp.licenseManager()
            .sign("com.up10.iptv.direto|$c|$u|$p|$loja|$fone|${resp.t}")
        if (esp != (resp.str("cs").orEmpty())) return null // adulterada → fail-closed
        if (loja.isNotBlank()) runCatching { prefsSrv().edit().putString("loja", loja.take(40)).putString("fone", fone.take(20)).apply() }
        return ContaCodigo(u, p, resp.bool("ativado"), resp.str("ate"))
    }

    /** Guarda loja/fone da resposta se a assinatura `ls` bater; senão mantém
     *  a loja anterior. */
    private fun guardarLoja(resp: Resp, s: String) {
        val loja = resp.str("loja") ?: return
        val fone = resp.str("fone").orEmpty()
        val c = IptvApp.licenseManager().clientCode.replace("-", "")
        val esp = IptvApp.licenseManager()
            .sign("com.up10.iptv.direto|$c|$s|$loja|$fone|${resp.t}")
        if (esp != (resp.str("ls").orEmpty())) return
        runCatching { prefsSrv().edit().putString("loja", loja.take(40)).putString("fone", fone.take(20)).apply() }
    }

    /** Loja guardada da última resposta assinada; null se não houver. */
    fun loja(): Loja? = runCatching {
        val n = prefsSrv().getString("loja", "").orEmpty()
        val f = prefsSrv().getString("fone", "").orEmpty()
        if (n.isBlank()) null else Loja(n, f)
    }.getOrNull()

    // ==================== LOGIN AUTORIZADO ====================

    /** True = o usuário pode entrar. False = negado pelo site. Falha de rede,
     *  config ou assinatura inválida → true. */
    suspend fun autorizado(u: String): Boolean {
        if (!enabled || u.isBlank() || u == "\u0001m3u") return true
        val user = u.trim()
        val r = call("autorizar", mapOf("u" to user))
        if (!r.ok) return true
        val res = r.str("r") ?: return true
        // a resposta vem assinada (hmac sobre o resultado)
        val c = IptvApp.licenseManager().clientCode.replace("-", "")
        val esp = IptvApp.licenseManager().sign("com.up10.iptv.direto|$c|$user|$res|${r.t}")
        if (esp != (r.str("rs").orEmpty())) return true // forjada → o login segue
        if (res != "nao") guardarLoja(r, user)
        return res != "nao"
    }

    // ==================== CÓDIGO DE ATIVAÇÃO ====================

    sealed interface Codigo {
        data class Ok(val conta: ContaCodigo) : Codigo
        data class SemConta(val teste: Boolean, val testeDias: Int) : Codigo
        data class Erro(val msg: String) : Codigo
    }

    suspend fun codigoAtivar(codigo: String): Codigo {
        val k = codigo.filter { it.isDigit() }
        if (k.length != 8) return Codigo.Erro("O código tem 8 números.")
        val r = call("ativar", mapOf("k" to k), arquivo = "codigo.php")
        return codigoRes(r)
    }

    // ==================== COMPRAR / RENOVAR NO APP ====================

    /** Compra o pacote `pacote` para o usuário `u`. */
    suspend fun comprar(u: String, pacote: Int) = call("comprar", mapOf("u" to u, "d" to pacote.toString()))

    /** Dias até o vencimento da conta logada, pelo cache local (sem rede).
     *  null = sem conta/sem data. */
    fun diasRestantes(): Int? {
        val v = IptvApp.repository.userInfo?.expDate?.toLongOrNull() ?: return null
        return ((v * 1000 - System.currentTimeMillis()) / 86_400_000L).toInt()
    }

    /** Entra com a conta do código, tentando cada servidor conhecido.
     *  null = OK; senão, a mensagem de erro (conta vencida → [CODIGO_VENCIDO]). */
    suspend fun entrarComConta(u: ContaCodigo): String? {
        when (val sv = servidor(u.user)) {
            Servidor.NaoAutorizado -> return NAO_AUTORIZADO
            is Servidor.Ok -> Unit
            else -> if (knownServers().isEmpty()) return when (sv) {
                Servidor.SemUrl -> SEM_URL
                else -> SEM_SITE
            }
        }
        val repo = IptvApp.repository
        val servers = (builtInServers() + repo.savedServers()).distinctBy { repo.normalizeUrl(it) }
        var lastErr: Throwable? = null
        for (s in servers) {
            val r = runCatching { repo.login(s, u.user, u.pass) }
            if (r.isSuccess) return null
            lastErr = r.exceptionOrNull()
        }
        val msg = lastErr?.message.orEmpty()
        return if (msg.contains("Expired", true)) CODIGO_VENCIDO
        else lastErr?.message ?: "Não foi possível entrar agora. Tente de novo."
    }

    /** Traz a conta do site e, se for outra que a logada, entra com ela no
     *  servidor atual e depois nos salvos. true = entrou. */
    suspend fun recuperarConta(): Boolean {
        if (!enabled) return false
        val r = conta()
        if (!r.ok) return false
        val u = r.str("username")?.trim().orEmpty()
        val p = r.str("password")?.trim().orEmpty()
        val cred = IptvApp.repository.credentials
        if (u.isEmpty() || p.isEmpty() || (cred != null && cred.username == u && cred.password == p)) return false
        val server = cred?.server ?: builtInServers().first()
        if (runCatching { IptvApp.repository.login(server, u, p) }.isSuccess) return true
        val outros = IptvApp.repository.savedServers().filter { it != IptvApp.repository.normalizeUrl(server) }
        if (outros.isEmpty()) return false
        for (s in outros) {
            if (runCatching { IptvApp.repository.login(s, u, p) }.isSuccess) return true
        }
        return false
    }

    // ==================== CACHE LOCAL ====================

    private fun prefsSrv() = IptvApp.instance.getSharedPreferences("servidor_site", Context.MODE_PRIVATE)

    /** Pacotes da resposta; itens inválidos são pulados. */
    fun pacotes(resp: Resp?): List<Pacote> = resp?.raw?.getAsJsonArray("pacotes")
        ?.mapNotNull { e -> runCatching { val o = e.asJsonObject; Pacote(o["dias"].asInt, o["nome"].asString, o["preco"].asDouble) }.getOrNull() } ?: emptyList()

    /** Data de vencimento do cache da lista, dd/MM/aaaa HH:mm. */
    fun vencimentoTexto(): String? {
        val secs = IptvApp.repository.userInfo?.expDate?.toLongOrNull() ?: return null
        return SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR")).format(Date(secs * 1000))
    }

    // ==================== SERVIDOR DA REVENDA ====================

    sealed interface Servidor {
        data class Ok(val urls: List<String>) : Servidor
        /** Autorizado, mas sem nenhuma URL http(s) válida. */
        data object SemUrl : Servidor
        data object SemResposta : Servidor
        data object NaoAutorizado : Servidor
    }

    /** Servidores da revenda para o usuário. A resposta vem assinada (`us`,
     *  sobre o resultado e as URLs juntas com "\n") e é conferida antes do uso.
     *  Qualquer falha = SemResposta (cache intacto). A última lista válida fica
     *  guardada para [urlsSalvas]. */
    suspend fun servidor(u: String): Servidor {
        if (!enabled) return Servidor.SemResposta
        val user = u.trim()
        if (user.isEmpty() || user == "\u0001m3u") return Servidor.SemResposta
        val r = call("servidor", mapOf("u" to user))
        if (!r.ok) return Servidor.SemResposta
        val res = r.str("r") ?: return Servidor.SemResposta
        val urls = runCatching { r.raw?.getAsJsonArray("urls")?.map { it.asString } }.getOrNull() ?: return Servidor.SemResposta
        val c = IptvApp.licenseManager().clientCode.replace("-", "")
        val esp = IptvApp.licenseManager().sign("com.up10.iptv.direto|$c|$user|$res|${urls.joinToString("\n")}|${r.t}")
        if (esp != (r.str("us").orEmpty())) return Servidor.SemResposta
        if (res != "nao") guardarLoja(r, user)
        if (res == "nao") return Servidor.NaoAutorizado
        // só http(s), sem barra final, sem repetidas
        val fixas = urls.map { it.trim().trimEnd('/') }
            .filter { it.startsWith("http://", true) || it.startsWith("https://", true) }
            .distinct()
        if (fixas.isEmpty()) return Servidor.SemUrl
        runCatching { prefsSrv().edit().putString("urls", fixas.joinToString("\n")).apply() }
        return Servidor.Ok(fixas)
    }

    /** A última lista válida guardada por [servidor]; vazia se não houver. */
    fun urlsSalvas(): List<String> {
        return runCatching { prefsSrv().getString("urls", null) }.getOrNull()?.split('\n')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    }
}
