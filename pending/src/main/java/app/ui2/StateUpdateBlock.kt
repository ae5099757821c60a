/*
 * A single (Any?) -> Unit callback whose mode, fixed at construction, picks the cast applied to
 * the input and how the two states change, with several modes sharing identical code.
 */
package app.ui2

import androidx.compose.runtime.MutableState

// One callback class for several inputs; the mode picks how the two states are updated.
class StateUpdateBlock(
    val primaryState: MutableState<Any?>,
    val secondaryState: MutableState<Any?>,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // Only true writes, and false leaves both states untouched.
                if (value as Boolean) {
                    primaryState.value = true
                    secondaryState.value = true
                }
            }
            1 -> {
                val fieldValue = value as N0.M
                // Modes 1 and 6 match: the secondary state takes d() only while the primary holds
                // false, and the primary must hold a Boolean for the cast.
                if (!(primaryState.value as Boolean)) {
                    secondaryState.value = fieldValue.d()
                }
            }
            2 -> {
                // Keeps only digits, at most eight of them.
                val text = value as String
                // For example, "12a-34 5678 9" becomes "12345678", dropping the ninth digit.
                primaryState.value = text.filter { it.isDigit() }.take(8)
                secondaryState.value = null
            }
            3 -> {
                val enabled = value as Boolean
                // Mode 3 sets the secondary to false on enable, while the else branch sets it
                // true, and disabling leaves it as it was.
                primaryState.value = enabled
                if (enabled) {
                    secondaryState.value = false
                }
            }
            4 -> {
                // Modes 4 and 5 are identical.
                primaryState.value = value as String
                secondaryState.value = null
            }
            5 -> {
                primaryState.value = value as String
                secondaryState.value = null
            }
            6 -> {
                val fieldValue = value as N0.M
                if (!(primaryState.value as Boolean)) {
                    secondaryState.value = fieldValue.d()
                }
            }
            else -> {
                val enabled = value as Boolean
                primaryState.value = enabled
                if (enabled) {
                    secondaryState.value = true
                }
            }
        }
    }
}
