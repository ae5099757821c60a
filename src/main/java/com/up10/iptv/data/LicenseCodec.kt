package com.up10.iptv.data

/** Forma das chaves de licença: 12 caracteres de [ALFABETO], mostrados em grupos de 4. */
object LicenseCodec {
    const val ALFABETO = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

    /** A chave só com os caracteres que contam: maiúsculas, sem espaços, traços ou pontos. */
    fun clean(key: String): String = key.uppercase().filter { it in ALFABETO }

    /** Os 60 bits da chave (5 por caractere); null se não tiver 12 caracteres do alfabeto. */
    fun decode(key: String): Long? {
        val k = clean(key)
        if (k.length != 12 || k.length != key.count { !it.isWhitespace() && it != '-' }) return null
        return k.fold(0L) { acc, c -> (acc shl 5) or ALFABETO.indexOf(c).toLong() }
    }
}
