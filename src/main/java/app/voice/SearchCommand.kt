/*
 * Parsed voice intent pairing a kind string with a query string.
 */
package app.voice

data class SearchCommand(val kind: String, val query: String) : ParsedIntent() {
    override fun toString(): String = "Search(kind=$kind, query=$query)"
}
