/*
 * Keeps two composable lambdas in a singleton, exposed through @JvmField as static fields so every
 * caller reuses the same instances. One is empty content for a Box scope, and the other draws the
 * header text of the channel list.
 */
package app.epg

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

internal object SectionLambda {

    // Empty content of KidsBackground
    @JvmField
    val kidsBackground: @Composable BoxScope.() -> Unit = {}

    // Header above the channel list
    @JvmField
    val channelsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Canais",
            Modifier.padding(start = 4.dp, top = 8.dp, bottom = 2.dp),
            AppColors.textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
