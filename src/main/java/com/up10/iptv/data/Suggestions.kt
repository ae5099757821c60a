package com.up10.iptv.data

import java.text.Normalizer

/**
 * Sugestões de pesquisa: filtra localmente o catálogo já carregado conforme a consulta do
 * usuário (ex.: "canais de esportes", "filmes brasil"). Os termos casam por substring
 * (sem acento, caixa-baixa) com o nome da categoria ou, opcionalmente, com o TÍTULO do item.
 *
 * Genérico em T.
 */
object Suggestions {

    /** Resultado: rótulo curto do interesse e os itens sugeridos. */
    data class Result<T>(val label: String, val items: List<T>)

    // Sem acento, caixa-baixa e sem espaços nas pontas.
    private fun norm(s: String): String =
        DIACRITICS.replace(Normalizer.normalize(s, Normalizer.Form.NFD), "").lowercase().trim()

    /** Separa a consulta em termos aparados. Termos curtos (<3) ficam de fora. */
    fun tokens(q: String?): List<String> =
        q?.let { s -> s.split(*trimChars).map { it.trim() }.filter { it.length > 2 } }.orEmpty()

    private val trimChars = charArrayOf(',', ';', ' ')

    /**
     * [sections] = seções (categoria + itens) já montadas. [voModo] = id da categoria usada para completar.
     * [q] = consulta do usuário. Devolve até [limit] conteúdos mais bem avaliados por rating.
     *
     * [idOf] = chave de identidade (ex.: streamId). [currentId] = item navegado agora
     * (exclui da sugestão). [ratingOf] = rating como String numérica (maior primeiro).
     * [titleOf] = título do item, para casar os termos também com ele.
     */
    fun <T : Any> build(
        sections: List<Section<T>>,
        q: String?,
        voModo: String?,
        idOf: (T) -> Any?,
        currentId: Any,
        ratingOf: (T) -> String?,
        titleOf: ((T) -> String?)? = null,
        limit: Int = 24,
    ): Result<T> {
        val rawTerms = tokens(q)
        val terms = rawTerms.map { norm(it) }

        val catsAll = sections.filter { it.category.id !in setOf("all", "other", "kids") }
        val favItems = sections.firstOrNull()?.items.orEmpty()
        val voGroups = catsAll.firstOrNull { it.category.id == voModo }

        val pool = LinkedHashMap<Any?, T>() // dedup por identidade, preserva ordem

        fun addItems(items: List<T>) {
            for (it in items) {
                val id = idOf(it)
                if (id == currentId || pool.containsKey(id)) continue
                pool[id] = it
            }
        }

        // 1) termos: match em TÍTULO do item (se disponível) e/ou na categoria do usuário
        if (terms.isNotEmpty()) {
            titleOf?.let { of ->
                addItems(favItems.filter { item -> of(item)?.let { t -> terms.any { norm(t).contains(it) } } == true })
            }
            addItems(
                catsAll.filter { c -> terms.any { t -> norm(c.category.name).contains(t) } }
                    .flatMap { it.items },
            )
        }

        // 2) preenche com a seção de voModo se faltou
        if (pool.size < limit && voGroups != null) addItems(voGroups.items)

        // 3) melhor rating primeiro
        val sorted = pool.values.sortedByDescending { ratingOf(it)?.toDoubleOrNull() ?: 0.0 }
        val out = sorted.take(limit)

        // label: primeiro termo da consulta; senão nome da categoria de voModo
        val label = rawTerms.firstOrNull() ?: voGroups?.category?.name ?: ""
        return Result(label, out)
    }

    /**
     * Relacionados de um filme ("Mais filmes de ..."): os outros itens da mesma categoria, na
     * ordem do catálogo. O rótulo é o primeiro gênero de [genre].
     */
    fun <T : Any> build(
        items: List<T>,
        genre: String?,
        categoryId: String?,
        categoryOf: (T) -> String?,
        currentId: Any,
        idOf: (T) -> Any?,
        limit: Int = 24,
    ): Result<T> {
        val related = items.filter { categoryOf(it) == categoryId && idOf(it) != currentId }.distinctBy(idOf)
        return Result(firstGenre(genre) ?: "", related.take(limit))
    }

    private fun firstGenre(genre: String?): String? =
        genre?.split(",")?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
}
