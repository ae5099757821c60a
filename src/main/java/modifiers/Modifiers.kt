/*
 * Layout modifiers of the category page.
 */
package modifiers

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier

/** A linha de conteúdo (lista de categorias e grade) ocupa a altura que sobra. */
fun Modifier.contentRow(): Modifier = fillMaxHeight()
