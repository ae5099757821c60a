/*
 * An image loaded from its URL (Coil); nothing is drawn while the URL is null.
 */
package app.ui.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

@Composable
fun RemoteImage(url: String?, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    if (url != null) AsyncImage(url, contentDescription, modifier, contentScale = contentScale)
}
