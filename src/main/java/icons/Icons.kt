/*
 * Icons of the category page.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Returns the list icon, which is mirrored in right-to-left layouts.
 */
val CategoriesIcon: ImageVector get() = Icons.AutoMirrored.Filled.List
