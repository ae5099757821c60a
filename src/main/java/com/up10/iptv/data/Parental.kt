/*
 * Parental control rules: the adult-name test the kids filters use, the category locks kept in
 * SettingsStore.lockedCategories as "kind:categoryId", the section filter the catalogue readers
 * apply while parental control (SettingsStore.parentalOn) is on, and the PIN check that opens a
 * locked category. The PIN is kept as its SHA-256 in SettingsStore.pinHash (so a settings
 * transfer carries it); a right PIN in the settings unlocks the parental screens until the app
 * closes (unlocked), and lockNow asks for it again.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp
import java.security.MessageDigest

object Parental {
    /** Controle parental ligado (SettingsStore.parentalOn). */
    val active: Boolean get() = IptvApp.settings.parentalOn

    /** Já existe um PIN. */
    val hasPin: Boolean get() = IptvApp.settings.pinHash.isNotBlank()

    /** Desbloqueado com o PIN nesta abertura do aplicativo. */
    var unlocked by mutableStateOf(false)

    /** Confere o PIN digitado com o guardado; sem PIN guardado nada confere. */
    fun verify(pin: String): Boolean = hasPin && hash(pin) == IptvApp.settings.pinHash

    /** Guarda um novo PIN. */
    fun setPin(pin: String) {
        IptvApp.settings.pinHash = hash(pin)
    }

    /** Volta a pedir o PIN. */
    fun lockNow() {
        unlocked = false
    }

    /** Tranca ou destranca a categoria [catId] do tipo [kind]. */
    fun toggle(kind: String, catId: String) {
        val key = "$kind:$catId"
        val cur = IptvApp.settings.lockedCategories
        IptvApp.settings.lockedCategories = if (key in cur) cur - key else cur + key
    }

    private fun hash(pin: String): String =
        MessageDigest.getInstance("SHA-256").digest(pin.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Nome com cara de conteúdo adulto. */
    fun looksAdult(name: String): Boolean = ContentRules.isAdultName(name)

    /** Categoria [catId] do tipo [kind] ("live", "movie", "vod", "series") trancada. */
    fun isLocked(kind: String, catId: String?): Boolean =
        catId != null && "$kind:$catId" in IptvApp.settings.lockedCategories

    /**
     * Com o controle parental ligado, tira das outras seções (como a de todos) os itens cuja
     * categoria ([nameOf]) está trancada; as seções trancadas ficam com cadeado (abrir pede o PIN),
     * ou somem com "Ocultar categorias bloqueadas" (SettingsStore.hideLocked).
     */
    fun <T> filter(kind: String, sections: List<Section<T>>, nameOf: (T) -> Any?): List<Section<T>> {
        if (!IptvApp.settings.parentalOn) return sections
        val hide = IptvApp.settings.hideLocked
        return sections.filterNot { hide && isLocked(kind, it.category.id) }
            .map { s -> if (isLocked(kind, s.category.id)) s else s.copy(items = s.items.filterNot { isLocked(kind, nameOf(it)?.toString()) }) }
    }
}
