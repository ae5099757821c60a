/*
 * Icons of the search screen's buttons ("Perguntar à IA", "Falar de novo", "Assistir").
 */
package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.vector.ImageVector

val AskAiIcon: ImageVector get() = Icons.Filled.AutoAwesome
val MicIcon: ImageVector get() = Icons.Filled.Mic
val PlayIcon: ImageVector get() = Icons.Filled.PlayArrow
