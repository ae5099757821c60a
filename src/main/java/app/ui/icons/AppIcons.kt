/*
 * The icons of the series detail's actions (trailer, "Minha lista" on and off, play).
 */
package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.vector.ImageVector

object AppIcons {
    val Trailer: ImageVector get() = Icons.Filled.Movie
    val FavOn: ImageVector get() = Icons.Filled.Check
    val FavAdd: ImageVector get() = Icons.Filled.Add
    val Play: ImageVector get() = Icons.Filled.PlayArrow
}
