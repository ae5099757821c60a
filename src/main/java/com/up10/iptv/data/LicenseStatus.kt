package com.up10.iptv.data

/** Situação da licença deste aparelho; o portão da raiz só deixa entrar quando [usable]. */
sealed class LicenseStatus {
    /** Teste grátis desde a primeira execução. */
    data class Trial(val daysLeft: Int) : LicenseStatus()

    /** Chave ativada, válida até [untilMs]. */
    data class Active(val untilMs: Long, val daysLeft: Int) : LicenseStatus()

    object Lifetime : LicenseStatus()

    /** [hadKey]: havia uma chave (vencida); senão, o teste acabou. */
    data class Expired(val hadKey: Boolean) : LicenseStatus()

    /** Licença desligada neste aparelho: tudo liberado. */
    object Disabled : LicenseStatus()

    val usable: Boolean get() = this !is Expired
}
