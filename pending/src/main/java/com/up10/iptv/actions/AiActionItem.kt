/*
 * Provides two lazy-list items: an "ask more" pill that hands the context to AiState, and a
 * settings row that clears the image cache and then switches its subtitle to a confirmation text.
 */
package com.up10.iptv.actions

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import settings.SettingsRow
import ui.pillButton

/**
 * "Ask more" button shown as a list item of the AI dialog.
 *
 * @param context Context handed to the AI state when the button is tapped.
 */
fun LazyListScope.askMoreItem(context: Context) {
    item {
        pillButton("Perguntar mais", p6.l_2.p(), true, compact = true, onClick = { AiState.askMore(context) })
    }
}

/**
 * Settings row that clears the cached logos and covers.
 *
 * The subtitle switches to a confirmation text once the cache was cleared.
 */
fun LazyListScope.clearImageCacheItem(context: Context) {
    item {
        // The cleared flag lives only while this item stays composed, so the subtitle returns to
        // the default text once the item is recreated.
        val cleared = remember { mutableStateOf(false) }
        val subtitle = if (cleared.value) "Cache limpo: logos e capas serão baixados novamente"
        else "Logos e capas serão baixados novamente"
        // The flag is set only after clearImageCache returns, so the confirmation subtitle appears
        // once that call has finished.
        SettingsRow(
            "Limpar cache de imagens",
            subtitle = subtitle,
            icon = Icons.Filled.CleaningServices,
            onClick = {
                clearImageCache(context)
                cleared.value = true
            },
        )
    }
}
