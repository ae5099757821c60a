/*
 * The context sent with each question to the assistant (AiService.perguntar): the catalogue items
 * and live channels AiContextBuilder picks for the prompt, and a line of the user's tastes. Gson
 * writes the field names below into the request.
 */
package com.up10.iptv.actions

class AiContext {

    data class Payload(val itens: List<Item>, val canais: List<Canal>, val gosto: String)

    /** Filme ("m:ID") ou série ("s:ID") do catálogo do usuário. */
    data class Item(
        val id: String,
        val tipo: String,
        val titulo: String,
        val genero: String?,
        val ano: String?,
        val nota: String?,
    )

    /** Canal ao vivo ("c:ID") com o programa de agora e o próximo; horários em segundos. */
    data class Canal(
        val id: String,
        val name: String,
        val num: Int?,
        val now: String?,
        val nowStart: Long?,
        val nowEnd: Long?,
        val next: String?,
        val nextStart: Long?,
        val programs: List<Prog>? = null,
        val nowDesc: String? = null,
        val nextDesc: String? = null,
    )

    /** Programa da grade de um canal pedido. */
    data class Prog(val title: String, val start: Long, val end: Long, val desc: String?)
}
