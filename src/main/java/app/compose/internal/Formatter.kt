/*
 * Shows a code longer than four characters with a space after the fourth, while the stored text
 * keeps none; the offset mapping moves cursor positions past the fourth character by one.
 */
package app.compose.internal

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/** Mostra o código de ativação em dois grupos de 4 ("1234 5678"); o texto guardado fica sem espaço. */
class Formatter(private val kind: Int) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val s = text.text
        val out = if (s.length > 4) s.substring(0, 4) + " " + s.substring(4) else s
        val map = object : OffsetMapping {
            // For example, original offset 6 in "12345678" becomes 7 in "1234 5678", while offset
            // 4 stays before the space.
            override fun originalToTransformed(offset: Int) = if (offset > 4) offset + 1 else offset
            override fun transformedToOriginal(offset: Int) = if (offset > 4) offset - 1 else offset
        }
        return TransformedText(AnnotatedString(out), map)
    }
}
