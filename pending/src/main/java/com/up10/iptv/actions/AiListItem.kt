/*
 * Emits one fixed-width cell per card, each centring a CardTile that invokes the callback paired
 * with that card.
 */
package com.up10.iptv.actions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui2.CardInfo
import ui.CardTile

/**
 * Card items of a result row; each card runs its own callback when tapped.
 *
 * @param cards Cards paired with the action they open.
 * @param wide  Uses a slightly wider cell (104dp instead of 100dp).
 */
fun LazyListScope.aiCardItems(cards: ArrayList<Pair<CardInfo, () -> Unit>>, wide: Boolean) {
    // Each Pair is destructured so every tile receives its own card's callback; cells are 104dp
    // wide when wide is set and 100dp otherwise.
    items(cards) { (card, onClick) ->
        Box(Modifier.width(if (wide) 104.dp else 100.dp), contentAlignment = Alignment.Center) {
            CardTile(card, onClick = { onClick() })
        }
    }
}
