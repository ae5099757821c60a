package com.up10.iptv.data

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Licença deste aparelho, guardada nas preferências "licenca": o código do cliente (o que o
 * revendedor recebe), o segredo com que o app assina os pedidos ao site, a chave ativada e o
 * início do teste grátis. Uma chave tem 12 caracteres ([LicenseCodec]): 16 bits com o dia do
 * vencimento (0 = vitalícia) e 44 bits de assinatura desse dia e do código do cliente, feita com
 * um segredo próprio das chaves que nada no app usa para assinar.
 */
class LicenseManager(context: Context) {

    private val prefs = context.getSharedPreferences("licenca", Context.MODE_PRIVATE)

    /** Código do cliente, "XXXX-XXXX", criado na primeira vez e guardado. */
    val clientCode: String by lazy { clientCodeOf(this) }

    /** Assinatura (HMAC-SHA256, hex) de [text] com o segredo deste aparelho. */
    fun sign(text: String): String =
        mac().doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }

    fun getSavedKey(): String? = prefs.getString("chave", null)

    /** Ativa a chave: null = ativada; senão, o motivo da recusa. */
    fun activate(key: String): String? {
        val dia = diaDaChave(key) ?: return "Chave inválida."
        if (dia != 0L && dia * DIA_MS <= System.currentTimeMillis()) return "Esta chave já venceu."
        prefs.edit().putString("chave", LicenseCodec.clean(key)).apply()
        return null
    }

    fun clearKey() {
        prefs.edit().remove("chave").apply()
    }

    val status: LicenseStatus
        get() {
            val inicio = inicioTeste()
            val agora = System.currentTimeMillis()
            val dia = getSavedKey()?.let { diaDaChave(it) }
            if (dia == 0L) return LicenseStatus.Lifetime
            if (dia != null) {
                val ate = dia * DIA_MS
                return if (ate > agora) LicenseStatus.Active(ate, diasAte(ate, agora)) else LicenseStatus.Expired(true)
            }
            val fim = inicio + TESTE_DIAS * DIA_MS
            return if (fim > agora) LicenseStatus.Trial(diasAte(fim, agora)) else LicenseStatus.Expired(false)
        }

    /** Dia do vencimento que a chave traz, se a assinatura dela bater com este aparelho. */
    private fun diaDaChave(key: String): Long? {
        val bits = LicenseCodec.decode(key) ?: return null
        val dia = bits ushr 44
        val assinatura = bits and ((1L shl 44) - 1)
        val esperada = mac("segredo_chaves").doFinal("$clientCode|$dia".toByteArray())
            .take(6).fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xff) } ushr 4
        return if (assinatura == esperada) dia else null
    }

    private fun mac(nome: String = "segredo"): Mac =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(segredo(nome), "HmacSHA256")) }

    /** Segredo [nome] deste aparelho (32 bytes aleatórios, criados na primeira vez). */
    private fun segredo(nome: String): ByteArray {
        prefs.getString(nome, null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val novo = ByteArray(32).also { SecureRandom().nextBytes(it) }
        prefs.edit().putString(nome, Base64.encodeToString(novo, Base64.NO_WRAP)).apply()
        return novo
    }

    /** O teste começa na primeira execução. */
    private fun inicioTeste(): Long {
        val salvo = prefs.getLong("inicio_teste", 0L)
        if (salvo != 0L) return salvo
        val agora = System.currentTimeMillis()
        prefs.edit().putLong("inicio_teste", agora).apply()
        return agora
    }

    private fun diasAte(ms: Long, agora: Long): Int = ((ms - agora + DIA_MS - 1) / DIA_MS).toInt()

    companion object {
        const val TESTE_DIAS = 7
        private const val DIA_MS = 86_400_000L

        @JvmStatic
        fun clientCodeOf(manager: LicenseManager): String {
            val salvo = manager.prefs.getString("cliente", null)
            if (salvo != null) return salvo
            val rnd = SecureRandom()
            val c = (1..8).map { LicenseCodec.ALFABETO[rnd.nextInt(LicenseCodec.ALFABETO.length)] }.joinToString("")
            val codigo = c.chunked(4).joinToString("-")
            manager.prefs.edit().putString("cliente", codigo).apply()
            return codigo
        }
    }
}
