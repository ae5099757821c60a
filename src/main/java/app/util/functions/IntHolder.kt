/*
 * Wraps one mutable Int field; toString shows it beside the hexadecimal hash code.
 */
package app.util.functions

class IntHolder(@JvmField var element: Int) {
    override fun toString(): String = "IntRef(element = $element)@${hashCode().toString(16)}"
}
