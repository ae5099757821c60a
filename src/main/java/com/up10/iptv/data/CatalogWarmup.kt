/*
 * Preloads the movie and series showcases in the background and queues small cover images into
 * Coil's shared image loader, so later screens can find them already fetched. A single suspend
 * call runs once per process. It waits for the app to go quiet, then fetches both section lists
 * through the repository. It builds one deduplicated list of small-poster URLs and enqueues one
 * image request per URL. Every failure is swallowed, so the caller never sees an error.
 */
package com.up10.iptv.data

import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Pré-aquece o catálogo (Filmes e Séries) em segundo plano:
 *
 *  1. Carrega as vitrines de filmes e séries pelo repositório do app.
 *  2. Extrai as capas dos filmes recém-adicionados e das séries mais recentes
 *     e as enfileira no carregador de imagens do Coil, sem cache em memória.
 *
 * Roda no `Dispatchers.IO` em segundo plano; tudo [runCatching]-isolado
 * para nunca impactar a UI. Só roda uma vez por sessão.
 */
object CatalogWarmup {
    /**
     * Once-per-process flag; it is never reset, so the app must restart before the warmup can run
     * again.
     */
    @Volatile private var done = false

    suspend fun run() {
        if (done) return
        // The flag is set before the waits and fetches, so a call made while a first run is still
        // pending returns at once, and a failed run is not retried.
        done = true

        // Espera o app sossegar antes de baixar as capas.
        Startup.INSTANCE.waitCalm(3000)
        // Pequena margem mesmo após a quietude.
        delay(500)

        withContext(Dispatchers.IO) {
            // 1) Dados das vitrines de filmes e séries.
            val movies: List<Section<VodStream>>? = runCatching {
                // A failure here gives null, and the null-safe chains below then add no covers
                // from that list.
                IptvApp.repository.movieSections()
            }.getOrNull()
            delay(300) // espaça as requisições ao provedor
            val series: List<Section<SeriesItem>>? = runCatching {
                IptvApp.repository.seriesSections()
            }.getOrNull()

            // 2) Recolhe as URLs de capa: filmes mais recentes da 1ª vitrine,
            //    a 3ª vitrine de filmes e as séries mais recentes.
            val coverUrls = buildList {
                // A missing or non-numeric timestamp counts as 0 and sorts last; for example,
                // "1700" comes before null or "abc".
                movies?.firstOrNull()?.items
                    ?.sortedByDescending { it.added?.toLongOrNull() ?: 0L }
                    ?.take(14)?.forEach { add(it.icon) }
                // 3ª vitrine de filmes, na ordem recebida.
                movies?.getOrNull(2)?.items?.take(8)?.forEach { add(it.icon) }
                series?.firstOrNull()?.items
                    ?.sortedByDescending { it.lastModified?.toLongOrNull() ?: 0L }
                    ?.take(14)?.forEach { add(it.cover) }
            }
                .filterNotNull()
                .filter { it.startsWith("http") }
                .map { PosterUrl.INSTANCE.small(it) }       // capa pequena, não a original
                .distinct()

            // 3) Enfileira cada capa no Coil, sem guardar em memória.
            val imageLoader = Coil.imageLoader(IptvApp.instance)
            // Each enqueue only schedules the request and does not wait for the image, so run can
            // return while downloads are still going. A failure on one URL is caught and does not
            // stop the rest.
            for (url in coverUrls) {
                runCatching {
                    val req = ImageRequest.Builder(IptvApp.instance)
                        .data(url).size(300, 450)
                        .memoryCachePolicy(CachePolicy.DISABLED)
                        .build()
                    imageLoader.enqueue(req)
                }
            }
        }
    }
}
