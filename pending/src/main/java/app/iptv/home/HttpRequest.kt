/*
 * Holds a request's URL, method, headers, optional body and tags, and can produce a builder seeded
 * from them for a modified copy. Cache control is derived from the headers on the first call and
 * stored.
 */
package app.iptv.home

class HttpRequest internal constructor(
  val url: s_2,
  val method: String,
  val headers: q_2,
  val body: G_2?,
  val tags: Map<*, *>
) {

  var cacheControl: c_2? = null

  /**
   * Once stored, this value is returned as is, even if the headers object changes later.
   */
  fun cacheControl(): c_2 = cacheControl ?: u0.c_2.K(headers).also {
    cacheControl = it
  }

  fun newBuilder(): K1.a_2 {
    val builder = K1.a_2(0)
    builder.k = LinkedHashMap<Any?, Any?>()
    builder.l = url
    builder.m = method
    builder.o_3 = body
    // This replaces the map assigned a few lines above. Empty tags get a fresh map of their own.
    builder.k = if (tags.isEmpty()) LinkedHashMap<Any?, Any?>() else B5.F_2.S(tags)
    builder.n = headers.k()
    return builder
  }

  override fun toString(): String = buildString {
    append("Request{method=")
    append(method)
    append(", url=")
    append(url)
    // Headers and tags are printed only when present, e.g. Request{method=GET, url=...}.
    if (headers.size != 0) {
      append(", headers=[")
      headers.forEachIndexed { index, pair ->
        val (name, value) = pair
        if (index > 0) append(", ")
        append(name)
        append(':')
        append(value)
      }
      append(']')
    }
    if (tags.isNotEmpty()) {
      append(", tags=")
      append(tags)
    }
    append('}')
  }

}
