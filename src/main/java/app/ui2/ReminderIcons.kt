/*
 * Icons of the reminder card's actions (ReminderCardContent): watch and dismiss.
 */
package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.vector.ImageVector

fun playIcon(): ImageVector = Icons.Filled.PlayArrow

fun closeIcon(): ImageVector = Icons.Filled.Close
