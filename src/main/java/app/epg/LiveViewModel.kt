/*
 * View model of the live TV section. It holds the live sections from the repository
 * (IptvRepository.liveSections, categories with their channels), passed through the parental
 * filter by channel category, loaded once when the model is made.
 */
package app.epg

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Section
import kotlinx.coroutines.launch

class LiveViewModel : ViewModel() {
    val repository = IptvApp.repository

    /** Categorias com seus canais. */
    val sections = mutableStateOf<List<Section<LiveStream>>>(emptyList())

    init {
        viewModelScope.launch {
            sections.value = runCatching {
                Parental.filter("live", repository.liveSections()) { it.categoryId }
            }.getOrDefault(emptyList())
        }
    }
}
