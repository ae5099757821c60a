/*
 * Parsed voice intent with an operation string and value defaulting to 0.
 */
package app.voice

data class VolumeCommand(val op: String, val value: Int = 0) : ParsedIntent() {
    override fun toString(): String = "Volume(op=$op, value=$value)"
}
