/*
 * One titled row of the movie and series home screens (HomeSectionsLambda): its title, its items
 * (series or movies) and the icon drawn before the title.
 */
package app.ui2

import androidx.compose.ui.graphics.vector.ImageVector

class HomeSection(val title: String, val items: List<Any?>, val icon: ImageVector)
