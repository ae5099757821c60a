/*
 * Loads a stream's grid EPG from the repository into viewModel.epgGrids, keyed by streamId.
 */
package app.epg

private class EpgLoadLambda(
    private val viewModel: LiveViewModel,
    private val streamId: Int
) {
    suspend operator fun invoke() {
        // Guarda a grelha do canal no mapa observado pela UI.
        viewModel.epgGrids[streamId] = viewModel.repository.gridEpg(streamId)
    }
}
