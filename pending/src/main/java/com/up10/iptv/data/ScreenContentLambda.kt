/*
 * Bundles up to five captured values with a variant number into one single-argument callback.
 * Variant 0, set by the typed constructor, filters a candidate through the recommender; variant 1
 * submits a form and returns Unit; any other variant treats the argument as a LazyListScope and
 * adds the home screen's fixed rows.
 */
package com.up10.iptv.data

import R.i0_2
import Y5.z_2
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import com.up10.iptv.actions.ContextItemLambda
import forms.FormActions
import home.SectionItemLambda
import screens.LojaItemLambda
import screens.ScreenSingletons
import widgets.ItemContentLambda

/**
 * Lambda compartilhada: chama [Recommender.passesFilters] (variant 0), trata a ação
 * do teclado (1) ou monta o conteúdo de uma `LazyColumn` (demais).
 */
class ScreenContentLambda : (Any?) -> Any? {
    @JvmField val variant: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?

    constructor(first: Any?, second: i0_2, third: Any?, fourth: i0_2, fifth: i0_2, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Parameters arrive as first, third, second, fourth, fifth, and that same order is passed on
     * to the filter call, so fields keep their names but not their argument positions.
     */
    constructor(
        first: Set<*>,
        third: (Any?) -> Any?,
        second: Set<*>,
        fourth: (Any?) -> Any?,
        fifth: LinkedHashSet<*>,
    ) {
        variant = 0
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> {
                return Recommender.passesFilters(
                    first as Set<*>,
                    third as (Any?) -> Any?,
                    second as Set<*>,
                    fourth as (Any?) -> Any?,
                    fifth as LinkedHashSet<*>,
                    arg,
                )
            }
            1 -> {
                // Runs the form submission only for its side effects; the callback's argument is
                // ignored.
                FormActions.submit(first as z_2, second as i0_2, third as i0_2, fourth as i0_2, fifth as i0_2)
                return Unit
            }
            else -> {
                val scope = arg as LazyListScope
                // The store row is considered only when pelaHome is set, and is skipped when
                // loja() returns null.
                val loja = if (ListaSite.pelaHome) ListaSite.loja() else null
                if (loja != null) {
                    val lojaItem = LojaItemLambda(loja)
                    scope.item { lojaItem(this, currentComposer, 0) }
                }
                // Items are added in call order with no keys, so the optional store row shifts
                // every later row down by one position.
                val firstSection = SectionItemLambda(9, first as i0_2)
                scope.item { firstSection(this, currentComposer, 0) }
                val secondSection = SectionItemLambda(10, second as i0_2)
                scope.item { secondSection(this, currentComposer, 0) }
                val context = third as Context
                val contextItem = ItemContentLambda(context, fourth as i0_2, fifth as i0_2, 14)
                scope.item { contextItem(this, currentComposer, 0) }
                scope.item { ScreenSingletons.staticItem(this, currentComposer, 0) }
                // The same Context feeds both the content item and this closing item.
                val lastItem = ContextItemLambda(context, 1)
                scope.item { lastItem(this, currentComposer, 0) }
                return Unit
            }
        }
    }
}
