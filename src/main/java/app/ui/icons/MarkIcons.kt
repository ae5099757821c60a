/*
 * The favourite mark of a guide's channel row (ChannelItem): a filled heart for a favourite, an
 * outlined one where a channel can be made one.
 */
package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.ui.graphics.vector.ImageVector

val ActiveMarkIcon: ImageVector get() = Icons.Filled.Favorite
val IdleMarkIcon: ImageVector get() = Icons.Filled.FavoriteBorder
