/*
 * Renders one lazy list or grid item from its index. [kind] chooses between a channel card in a
 * grid cell, a channel card inside a fixed-width box, and two game-card variants. Each branch
 * first merges the caller's change bits with its own checks of the item scope and the index. It
 * skips the whole body when nothing changed and the composer allows skipping. Otherwise it reads
 * items[index]. Channel kinds map the item through [itemMapper] to a ChannelItem and remember a
 * click callback built from [onItemAction] and the item. Game kinds pass both functions straight
 * to gameCard.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.games.gameCard
import app.ui2.CardItem
import com.up10.iptv.data.Game

/** Item content of lazy lists and grids; [kind] selects the layout. */
class GameListItemContent(
    val items: List<*>,
    val itemMapper: (Any?) -> Any?,
    val onItemAction: (Any?) -> Any?,
    val kind: Int,
) : (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * Arguments arrive untyped: the item scope, the item index as a Number, the Composer, and the
     * caller's change bits as a Number.
     */
    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        when (kind) {
            0 -> {
                val itemsScope = scopeArg as LazyGridItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Bits 1-2 of dirty describe the scope and bits 4-5 describe the index. When the
                // caller left a field at zero, the composer is asked, and 4 (changed) or 2 (same)
                // is set, or 32 or 16 respectively.
                var dirty = if ((changed and 6) == 0) (if (composer.changed(itemsScope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                // Skipping requires dirty and 0x93 to equal 146: scope same (2), index same (16),
                // bit 0 clear, and bit 7 set, which only the caller's bits can supply. For
                // example, changed 128 with neither value changed gives 128 or 2 or 16 = 146, so
                // the body is skipped whenever composer.skipping holds.
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val item = items[index]
                    // Every startReplaceGroup here is closed by an endReplaceGroup in reverse
                    // order. An unbalanced pair breaks the composer's group structure.
                    composer.startReplaceGroup(1482462207)
                    val channelItem = itemMapper(item) as ChannelItem
                    composer.startReplaceGroup(-1476198393)
                    val onAction = onItemAction
                    // This uses plain or, not ||, so both checks always run and the composer reads
                    // the same slots on every pass.
                    val invalid = composer.changed(onAction) or composer.changedInstance(item)
                    var callback = composer.rememberedValue()
                    // The callback is rebuilt only on first composition or when the action or the
                    // item instance changed. Otherwise the remembered one is reused, so CardItem
                    // receives a stable lambda.
                    if (invalid || callback === Composer.Empty) {
                        callback = ItemCallback(onAction, item, 6)
                        composer.updateRememberedValue(callback)
                    }
                    composer.endReplaceGroup()
                    CardItem(channelItem, null, callback as () -> Unit, composer, 0, 2)
                    composer.endReplaceGroup()
                }
            }
            1 -> {
                val itemsScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) (if (composer.changed(itemsScope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val item = items[index]
                    composer.startReplaceGroup(-2146228608)
                    // Box node of fixed width around the card
                    val modifier = Modifier.width(130.dp)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    // Key hash and composition locals are read before the node starts, so they
                    // describe the position that encloses the box.
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    // Between startReusableNode and endNode, the composer targets the box node. A
                    // node is created while inserting and reused otherwise, and the setters below
                    // write only values that differ.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is cached in its own remembered slot. It is pushed to the node
                    // only on insertion or when it differs from the cached value.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Mapping and the card run inside the node, so the card becomes the box's
                    // child.
                    val channelItem = itemMapper(item) as ChannelItem
                    composer.startReplaceGroup(-1919816187)
                    val onAction = onItemAction
                    val invalid = composer.changed(onAction) or composer.changedInstance(item)
                    var callback = composer.rememberedValue()
                    if (invalid || callback === Composer.Empty) {
                        callback = ItemCallback(onAction, item, 8)
                        composer.updateRememberedValue(callback)
                    }
                    composer.endReplaceGroup()
                    CardItem(channelItem, null, callback as () -> Unit, composer, 0, 2)
                    // endNode must come before the closing endReplaceGroup, mirroring the start
                    // order.
                    composer.endNode()
                    composer.endReplaceGroup()
                }
            }
            2 -> {
                val itemsScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) (if (composer.changed(itemsScope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Game kinds cast the element directly, so a non-Game element throws
                    // ClassCastException.
                    val game = items[index] as Game
                    composer.startReplaceGroup(1665799326)
                    val onAction = onItemAction
                    // No callback is remembered here. The raw [itemMapper] and [onItemAction] go
                    // to gameCard unchanged.
                    gameCard(game, itemMapper, onAction, null, composer, 0, 8)
                    composer.endReplaceGroup()
                }
            }
            else -> {
                val itemsScope = scopeArg as LazyItemScope
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) (if (composer.changed(itemsScope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val game = items[index] as Game
                    // Identical to kind 2 except for the replace-group key.
                    composer.startReplaceGroup(-759618208)
                    val onAction = onItemAction
                    gameCard(game, itemMapper, onAction, null, composer, 0, 8)
                    composer.endReplaceGroup()
                }
            }
        }
        return Unit
    }
}
