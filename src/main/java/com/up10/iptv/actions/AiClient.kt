/*
 * Holds the model of an AI reply. Every field of Resposta has a default, so a reply with missing
 * fields still builds. Its getters hand out only usable entries.
 */
package com.up10.iptv.actions

class AiClient {

    data class Resposta(
        val ok: Boolean = false,
        val erro: String? = null,
        val texto: String? = null,
        val fala: String? = null,
        val resumo: String? = null,
        val itens: List<Ref>? = null,
        val canais: List<Ref>? = null,
        val acao: Acao? = null,
        val opcoes: List<Opcao>? = null,
        val sugestoes: List<Sugestao>? = null,
        val restantes: Int = -1,
        val limite: Int = 0,
        val situacao: String? = null,
        val limite_atingido: Boolean = false,
        val indisponivel: Boolean = false,
        val ligada: Boolean = true
    ) {
        /**
         * An action whose kind is "nenhuma" counts as no action and yields null.
         */
        val acaoPedida: Acao? get() = acao?.takeIf { it.kind != "nenhuma" }
        /**
         * Keeps only options that have both an action and a non-blank label. A null opcoes list
         * gives an empty list, and the Ref getters likewise drop entries with a blank id.
         */
        val escolhas: List<Opcao> get() = opcoes.orEmpty().filter { it.acao != null && !it.rotulo.isNullOrBlank() }
        val refsCanais: List<Ref> get() = canais.orEmpty().filter { !it.id.isNullOrBlank() }
        val refsItens: List<Ref> get() = itens.orEmpty().filter { !it.id.isNullOrBlank() }
    }

    /** Ação pedida pela IA: [canal] "c:ID", [item] "s:ID", início e fim do programa em segundos. */
    data class Acao(
        val kind: String = "nenhuma",
        val item: String? = null,
        val canal: String? = null,
        val inicio: Long = 0,
        val fim: Long = 0,
    )

    /** Pergunta de continuação oferecida com a resposta. */
    data class Opcao(val acao: Acao? = null, val rotulo: String? = null)

    /** Título indicado pela IA, procurado no catálogo do usuário pelo nome e ano. */
    data class Sugestao(
        val titulo: String? = null,
        val original: String? = null,
        val ano: String? = null,
        val tipo: String? = null,
        val motivo: String? = null,
    )

    /** Referência a um item ou canal do contexto enviado ("m:ID", "s:ID", "c:ID"). */
    data class Ref(val id: String? = null, val motivo: String? = null)

    /** Gênero por nome enviado (só os nomes que a IA conhece). */
    data class Catalogo(val ok: Boolean = false, val generos: Map<String, String>? = null)

    /** Legendas traduzidas, na ordem enviada. */
    data class Traducao(
        val ok: Boolean = false,
        val erro: String? = null,
        val traducoes: List<String>? = null,
        val limite_atingido: Boolean = false,
    )
}
