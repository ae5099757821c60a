/*
 * Chooses live sections and a short label by connection type: Xtream reuses the seed sections it
 * is given, while M3U asks the app repository and yields an empty list if that call throws.
 */
package app.player2

import android.os.Build
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Section
import java.net.URI

internal object LiveSectionSource {

    /** Falso quando roda sob Robolectric. */
    @Volatile
    @JvmField
    var realDevice: Boolean = Build.FINGERPRINT != "robolectric"

    /** Rotulo curto da origem da conexao. */
    @JvmStatic
    fun sourceLabel(c: AppConnection): String = when (c) {
        is Xtream -> "mesma conta"
        is M3uPlaylist -> runCatching { URI(null as String?).host }.getOrNull() ?: "outro servidor"
    }

    /** Secoes ao vivo da conexao; lista vazia se a busca falhar. */
    suspend fun loadSections(c: AppConnection, seeds: List<Section>): List<Section> = when (c) {
        is Xtream -> seeds.filter { !(it.category.id == "fav" && it.items.isEmpty()) }
        is M3uPlaylist -> runCatching {
            val repo = IptvApp.instance.repository()
            repo.liveSectionsOf(null, null, null)
        }.getOrDefault(emptyList())
    }
}
