/*
 * The movie area's helpers, reached from Java as RegexFinder.x: the library key of a movie
 * (favourites, progress, history and highlights all use "movie:<streamId>"), the detail page's
 * back handler and its info fetch, which also teaches Recommender the movie's genre.
 */
@file:JvmName("RegexFinder")

package app.movies

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Recommender
import com.up10.iptv.data.VodInfo
import com.up10.iptv.data.VodStream

/** Chave do filme no store (favoritos, progresso, histórico). */
fun movieKey(stream: VodStream): String = "movie:" + stream.streamId

/** A mesma chave, com o nome usado pelo detalhe e pelos destaques. */
fun streamKey(stream: VodStream): String = movieKey(stream)

/** Voltar do sistema fecha o detalhe. */
@Composable
fun DetailBackHandler(onBack: () -> Unit) = BackHandler(onBack = onBack)

/** Detalhes do filme (get_vod_info); o gênero fica guardado para as recomendações. Falha dá null. */
suspend fun fetchVodInfo(key: String, stream: VodStream): VodInfo? =
    runCatching { IptvApp.repository.vodInfo(stream.streamId) }.getOrNull()
        ?.also { Recommender.rememberGenre(key, it.genre) }
