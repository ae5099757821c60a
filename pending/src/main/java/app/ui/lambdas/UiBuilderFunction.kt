/*
 * Implements many UI-building callbacks in one Function1, choosing the behaviour by kind and
 * reading inputs from three untyped fields whose types depend on that kind. Kind 0 registers a
 * state registry under a key, kind 1 sets two layer values from a drag offset, and kind 7 toggles
 * voice control; every other kind treats the argument as a j_2 scope and emits list content
 * through scope.F or x.o. A field of the wrong type for the kind fails with ClassCastException.
 */
package app.ui.lambdas

import A.j_2
import A.x
import R.i0_2
import R.m0_2
import R.n0_2
import a.a_2
import android.app.Activity
import app.util.functions.KeyedLambda
import b0.u_2
import channels.ChannelRowContent
import channels.ChannelSelectCallback
import com.up10.iptv.actions.IndexedContentType
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.PlatformRow
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.ui.player.PlayerActivity
import common.IndexedKeyLambda
import favorites.FavoriteItemContent
import favorites.FavoritesComposables
import k0.K_2
import platforms.ListKeyLambda
import platforms.PlatformItemContent
import platforms.PlatformRowCallback
import rows.IndexedItemContent
import settings.LibrarySettingsItem
import settings.SettingsComposables
import settings.SettingsItem
import voice.VoiceControl
import voice.VoicePermission

class UiBuilderFunction(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val holder = primary as KeyedStateHolder
                // A key that registries.b reports as present raises IllegalArgumentException,
                // which keeps registration keys unique.
                if (holder.registries.b(secondary)) {
                    throw IllegalArgumentException("Key $secondary was used multiple times ")
                }
                // State saved earlier for this key is dropped before the new registry takes it;
                // ReducerFunction kind 0 later refills savedStates from the registries.
                holder.savedStates.remove(secondary)
                val registries = holder.registries
                val registry = tertiary as StateRegistryImpl
                registries.m(secondary, registry)
                StateEntryDisposable(holder, secondary, registry, 0)
            }
            1 -> {
                val layer = value as K_2
                val animatable = primary as t.d_2<*, *>
                // The value given to layer.a is the animatable's current value times one minus
                // a_2.q applied to |offset| / 900 with bounds 0 and 0.6; an offset of 450 passes
                // 0.5.
                val alpha = (animatable.d() as Number).toFloat()
                val offset = secondary as m0_2
                // Alpha falls with the drag offset; translation follows it.
                layer.a((1.0f - a_2.q(Math.abs(offset.f()) / 900.0f, 0.0f, 0.6f)) * alpha)
                // progress grows as the animatable's value falls below 1, scaled by the n0_2
                // value; with progress 0, an offset of 100 gives a translation of 60.
                val progress = (1.0f - (animatable.d() as Number).toFloat()) * (tertiary as n0_2).f()
                val shift = layer.b() * 80 * progress
                layer.r(offset.f() * 0.6f + shift)
                Unit
            }
            2 -> {
                val scope = value as j_2
                // Only entries whose value is true are kept, and a non-Boolean value fails the
                // cast; LinkedHashMap keeps the source order, so {a=true, b=false, c=true} yields
                // keyList [a, c] and keyCount 2.
                val selected = LinkedHashMap<Any?, Any?>()
                for (entry in (primary as u_2<*, *>).l as Iterable<Map.Entry<Any?, Any?>>) {
                    if (entry.value as Boolean) {
                        selected[entry.key] = entry.value
                    }
                }
                val keys = selected.keys
                val keyList = keys.toList()
                val keyCount = keyList.size
                val keyContentType = IndexedContentType(11, keyList)
                val state = tertiary as i0_2<*>
                // Both sections share one state and differ only by the FavoriteItemContent variant
                // and content types 11 and 12; neither passes a key.
                val keyContent = FavoriteItemContent(keyList, state, 0)
                scope.F(keyCount, null, keyContentType, KeyedLambda(-632812321, keyContent, true))
                val items = secondary as List<*>
                val itemCount = items.size
                val itemContentType = IndexedContentType(12, items)
                val itemContent = FavoriteItemContent(items, state, 1)
                scope.F(itemCount, null, itemContentType, KeyedLambda(-632812321, itemContent, true))
                // The empty placeholder is emitted only when both the selected keys and the
                // secondary items are empty.
                if (items.isEmpty() && keys.isEmpty()) {
                    x.o(scope, null, FavoritesComposables.empty, 3)
                }
                Unit
            }
            3 -> {
                val scope = value as j_2
                val row = primary as PlatformRow
                val items: List<PlatformItem> = row.items
                // ReducerFunction kind 7 returns PlatformItem.key, so each item's list key comes
                // from its item key.
                val itemKey = ReducerFunction(7)
                val size = items.size
                val key = IndexedKeyLambda(itemKey, 20, items)
                val contentType = IndexedContentType(20, items)
                val callback = tertiary as PlatformRowCallback
                val label = secondary as String
                val content = PlatformItemContent(items, label, row, callback)
                scope.F(size, key, contentType, KeyedLambda(-1091073711, content, true))
                Unit
            }
            4 -> {
                val scope = value as j_2
                PlayerActivity.active
                val streams = primary as List<*>
                val size = streams.size
                // Unlike the other list kinds, this one emits through x.q with a ListKeyLambda key
                // and no content type.
                val key = ListKeyLambda(2, streams)
                val callback = tertiary as ChannelSelectCallback
                val activity = secondary as PlayerActivity
                val content = ChannelRowContent(streams, activity, callback)
                x.q(scope, size, key, KeyedLambda(-1350652851, content, true), 4)
                Unit
            }
            5 -> {
                val scope = value as j_2
                val entries = primary as List<*>
                val size = entries.size
                val contentType = IndexedContentType(25, entries)
                val label = secondary as String
                val onSelect = tertiary as Function1<*, *>
                // Variant 4 of IndexedItemContent gets the label and the onSelect callback; items
                // have content type 25 and no key.
                val content = IndexedItemContent(entries, label, onSelect, 4)
                scope.F(size, null, contentType, KeyedLambda(-632812321, content, true))
                Unit
            }
            6 -> {
                val scope = value as j_2
                val library = primary as LibraryStore
                val state = secondary as i0_2<*>
                val libraryFirst = LibrarySettingsItem(library, state, 0)
                x.o(scope, null, KeyedLambda(-1742722098, libraryFirst, true), 3)
                val librarySecond = LibrarySettingsItem(library, state, 1)
                x.o(scope, null, KeyedLambda(-1761553979, librarySecond, true), 3)
                val settings = tertiary as SettingsStore
                // The screen order is exactly the order of these x.o calls: two library items,
                // SettingsItem variants 23 to 29, then 15 to 20, the two fixed contents, then 21
                // and 22. Each KeyedLambda here has its own distinct integer key.
                x.o(scope, null, KeyedLambda(1085406470, SettingsItem(settings, 23), true), 3)
                x.o(scope, null, KeyedLambda(-362600377, SettingsItem(settings, 24), true), 3)
                x.o(scope, null, KeyedLambda(-1810607224, SettingsItem(settings, 25), true), 3)
                x.o(scope, null, KeyedLambda(1036353225, SettingsItem(settings, 26), true), 3)
                x.o(scope, null, KeyedLambda(-411653622, SettingsItem(settings, 27), true), 3)
                x.o(scope, null, KeyedLambda(-1859660469, SettingsItem(settings, 28), true), 3)
                x.o(scope, null, KeyedLambda(987299980, SettingsItem(settings, 29), true), 3)
                x.o(scope, null, KeyedLambda(-460706867, SettingsItem(settings, 15), true), 3)
                x.o(scope, null, KeyedLambda(1008299399, SettingsItem(settings, 16), true), 3)
                x.o(scope, null, KeyedLambda(-439707448, SettingsItem(settings, 17), true), 3)
                x.o(scope, null, KeyedLambda(-1887714295, SettingsItem(settings, 18), true), 3)
                x.o(scope, null, KeyedLambda(959246154, SettingsItem(settings, 19), true), 3)
                x.o(scope, null, KeyedLambda(-488760693, SettingsItem(settings, 20), true), 3)
                x.o(scope, null, SettingsComposables.fixedContentFirst, 3)
                x.o(scope, null, SettingsComposables.fixedContentSecond, 3)
                x.o(scope, null, KeyedLambda(-537813938, SettingsItem(settings, 21), true), 3)
                x.o(scope, null, KeyedLambda(-1985820785, SettingsItem(settings, 22), true), 3)
                Unit
            }
            7 -> {
                val enabled = value as Boolean
                val store = primary as SettingsStore
                val activity = secondary as Activity
                val state = tertiary as i0_2<Any?>
                // Switching off clears the stored hands-free flag and the shown state before
                // stopping voice control.
                if (!enabled) {
                    store.setHandsFree(false)
                    state.value = false
                    VoiceControl.stop(activity)
                } else {
                    val onGranted = R.m_2(store, activity, state, 24)
                    // A result of 0 equals PackageManager.PERMISSION_GRANTED, so when the
                    // permission is already held the action runs at once with no prompt.
                    if (p6.d_2.j(activity, "android.permission.RECORD_AUDIO") == 0) {
                        onGranted.b()
                    } else {
                        // Runs once the permission result arrives.
                        VoicePermission.pendingAction = onGranted
                        // The request code 7701 identifies this request in the permission result;
                        // Activity.requestPermissions needs API 23 or later.
                        activity.requestPermissions(arrayOf("android.permission.RECORD_AUDIO"), 7701)
                    }
                }
                Unit
            }
            else -> {
                val scope = value as j_2
                val entries = primary as List<*>
                val size = entries.size
                val contentType = IndexedContentType(27, entries)
                val store = secondary as SettingsStore
                val action = tertiary as Function0<*>
                // Every kind above 7 lands here: variant 5 of IndexedItemContent gets the
                // SettingsStore and the action, with content type 27 and no key.
                val content = IndexedItemContent(entries, store, action, 5)
                scope.F(size, null, contentType, KeyedLambda(-632812321, content, true))
                Unit
            }
        }
    }
}
