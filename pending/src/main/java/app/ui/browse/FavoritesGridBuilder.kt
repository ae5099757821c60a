/*
 * Fills the favourites grid with up to three sections: cartoons, movies and channels, in that
 * order. Each section is preceded by a header spanning columns cells and is emitted only when its
 * list is non-empty. Cartoons and movies share PosterItemRenderer with different modes, while
 * channels use ChannelItemContent with the two-argument channel handler.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance
import cards.ChannelItemContent
import components.IndexedKey
import components.ItemKey

class FavoritesGridBuilder(
    val cartoons: ArrayList<*>,
    val movies: ArrayList<*>,
    val channels: ArrayList<*>,
    val columns: Int,
    val onCartoonClick: Function1<*, *>,
    val onMovieClick: Function1<*, *>,
    val onChannelClick: Function2<*, *, *>
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        val cartoonList = cartoons
        val empty = cartoonList.isEmpty()
        val n = columns
        if (!empty) {
            spanningHeader(lazyGridScope, n, "\ud83e\uddf8 Desenhos favoritos")
            val key = ItemKey(16)
            val size = cartoonList.size
            // Mode 1 of PosterItemRenderer casts each cartoon to SeriesItem and reaches
            // onCartoonClick through SeriesClickAction, so this list must hold SeriesItem values.
            lazyGridScope.items(
                size,
                key = IndexedKey(key, 11, cartoonList),
                contentType = A0.j0_2(7, cartoonList),
                itemContent = composableLambdaInstance(
                    699646206,
                    true,
                    PosterItemRenderer(cartoonList, onCartoonClick, 1)
                )
            )
        }
        val movieList = movies
        if (movieList.isNotEmpty()) {
            spanningHeader(lazyGridScope, n, "\ud83c\udfac Filmes favoritos")
            val key = ItemKey(17)
            val size = movieList.size
            // Mode 0 casts each movie to VodStream, so movie favourites must be VodStream values.
            lazyGridScope.items(
                size,
                key = IndexedKey(key, 12, movieList),
                contentType = A0.j0_2(8, movieList),
                itemContent = composableLambdaInstance(
                    699646206,
                    true,
                    PosterItemRenderer(movieList, onMovieClick, 0)
                )
            )
        }
        val channelList = channels
        if (channelList.isNotEmpty()) {
            spanningHeader(lazyGridScope, n, "\ud83d\udcfa Canais favoritos")
            val key = ItemKey(18)
            val size = channelList.size
            // channelList fills both list arguments of ChannelItemContent.
            lazyGridScope.items(
                size,
                key = IndexedKey(key, 10, channelList),
                contentType = A0.j0_2(6, channelList),
                itemContent = composableLambdaInstance(
                    699646206,
                    true,
                    ChannelItemContent(channelList, onChannelClick, channelList, 1)
                )
            )
        }
    }
}
