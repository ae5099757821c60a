/*
 * Parsed voice intent holding a single target string, printed as Open.
 */
package app.voice

data class OpenCommand(val target: String) : ParsedIntent() {
    override fun toString(): String = "Open(target=$target)"
}
