/*
 * Parsed voice intent carrying recognized text unchanged, printed as Free(text=...).
 */
package app.voice

data class FreeTextCommand(val text: String) : ParsedIntent() {
    override fun toString(): String = "Free(text=$text)"
}
