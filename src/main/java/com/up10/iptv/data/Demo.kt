package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Lista de demonstração (M3U), reconhecida pelo endereço [LINK].
 */
object Demo {
    const val LINK = "https://app.example/ativa/demo.m3u"

    // Se a sessão atual é a de demonstração
    var ativo by mutableStateOf(false)
        private set

    /** Demo = fonte M3U no endereço de demonstração. */
    internal fun atualizar(credenciais: Credentials?) {
        // The session counts as demo only when the username is exactly that marker value and the
        // server matches LINK.
        val novo = credenciais != null &&
            credenciais.username == "\u0001m3u" &&
            eDemo(credenciais.server)
        // Writing only on change avoids needless recomposition of readers of ativo.
        if (novo != ativo) ativo = novo
    }

    /** O endereço é o link de demonstração (ignora barras finais, caixa e "www.")? */
    fun eDemo(endereco: String?): Boolean {
        endereco ?: return false
        val limpo = endereco.trim().trimEnd('/').lowercase()
        val n = limpo.removePrefix("https://")
            .removePrefix("http://").removePrefix("www.")
        val eDemo = LINK.removePrefix("https://")
        // Só endereços http(s) contam
        val eM3u = limpo.startsWith("https://") || limpo.startsWith("http://")
        // An address without an http or https scheme never matches, even if the rest equals LINK.
        return eM3u && n == eDemo
    }
}
