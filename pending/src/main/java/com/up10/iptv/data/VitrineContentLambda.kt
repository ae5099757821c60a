/*
 * Bundles seven captured values and a timestamp with a variant number into one single-argument
 * callback. Variant 0 hands them, plus the argument, to the recommender's candidate scoring and
 * returns its result; any other variant treats the argument as a LazyListScope and adds two keyed
 * rows to a list.
 */
package com.up10.iptv.data

import R.i0_2
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import home.HomeState
import home.VitrineItemLambda
import i0.o_2
import w.d_2
import widgets.BrowseState
import widgets.ItemContentLambda

/**
 * Lambda compartilhada: chama [Recommender.scoreCandidate] (variant 0) ou monta
 * os itens "vitrine" e "guia-titulo" de uma `LazyColumn` (demais).
 */
class VitrineContentLambda : (Any?) -> Any? {
    @JvmField val variant: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?
    @JvmField val sixth: Any?
    @JvmField val seventh: Any?
    @JvmField val timestamp: Long

    constructor(
        first: Set<*>,
        second: (Any?) -> Any?,
        third: String,
        fourth: String,
        fifth: (Any?) -> Any?,
        sixth: (Any?) -> Any?,
        seventh: (Any?) -> Any?,
        timestamp: Long,
    ) {
        variant = 0
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
        this.timestamp = timestamp
    }

    /**
     * Sets variant 1; parameters are not in field order, so the HomeState lands in fifth and the
     * two o_2 values in sixth and third.
     */
    constructor(
        first: d_2,
        second: BrowseState,
        fifth: HomeState,
        timestamp: Long,
        sixth: o_2,
        seventh: Context,
        third: o_2,
        fourth: i0_2,
    ) {
        variant = 1
        this.first = first
        this.second = second
        this.fifth = fifth
        this.timestamp = timestamp
        this.sixth = sixth
        this.seventh = seventh
        this.third = third
        this.fourth = fourth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> {
                // Arguments go to scoring in the variant-0 constructor's order, with the timestamp
                // and then the candidate argument last.
                val fifthFunction = fifth as (Any?) -> Any?
                val sixthFunction = sixth as (Any?) -> Any?
                return Recommender.scoreCandidate(
                    first as Set<*>,
                    second as (Any?) -> Any?,
                    third as String,
                    fourth as String,
                    fifthFunction,
                    sixthFunction,
                    seventh as (Any?) -> Any?,
                    timestamp,
                    arg,
                )
            }
            else -> {
                val scope = arg as LazyListScope
                // One HomeState instance is shared by both rows, so they read the same state.
                val homeState = fifth as HomeState
                val vitrineItem = VitrineItemLambda(
                    first as d_2,
                    second as BrowseState,
                    homeState,
                    timestamp,
                    sixth as o_2,
                    seventh as Context,
                )
                // Fixed keys keep the vitrine and title rows identified across recompositions even
                // if rows before them change.
                scope.item(key = "vitrine") { vitrineItem(this, currentComposer, 0) }
                // The title row gets the third and fourth values together with the same HomeState;
                // it is added after the vitrine, so it appears below it.
                val titleItem = ItemContentLambda(third as o_2, homeState, fourth as i0_2, 3)
                scope.item(key = "guia-titulo") { titleItem(this, currentComposer, 0) }
                return Unit
            }
        }
    }
}
