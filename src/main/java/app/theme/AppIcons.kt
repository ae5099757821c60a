/*
 * The app's icons by the names the screens use, each one of material-icons' vectors.
 */
package app.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.ui.graphics.vector.ImageVector

object AppIcons {
    val LiveTv: ImageVector get() = Icons.Filled.LiveTv
}
