/*
 * Parental control rules: the adult-name test the kids filters use, the category locks kept in
 * SettingsStore.lockedCategories as "kind:categoryId", the section filter the catalogue readers
 * apply while parental control (SettingsStore.parentalOn) is on, and the PIN check that opens a
 * locked category.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp

object Parental {
    /** Controle parental ligado (SettingsStore.parentalOn). */
    val active: Boolean get() = IptvApp.settings.parentalOn

    /** Destravado pelo PIN nesta sessão: canais trancados tocam sem pedir de novo. */
    var unlocked: Boolean = false

    /** Senha (PIN) do controle parental, guardada em SharedPreferences "parental". */
    val PIN: String? get() = IptvApp.instance.getSharedPreferences("parental", 0).getString("pin", null)

    /** Confere o PIN digitado com o guardado; sem PIN guardado nada confere. */
    fun verify(pin: String): Boolean = PIN != null && pin == PIN

    /** Nome com cara de conteúdo adulto. */
    fun looksAdult(name: String): Boolean = ContentRules.isAdultName(name)

    /** Categoria [catId] do tipo [kind] ("live", "movie", "vod", "series") trancada. */
    fun isLocked(kind: String, catId: String?): Boolean =
        catId != null && "$kind:$catId" in IptvApp.settings.lockedCategories

    /**
     * Com o controle parental ligado, tira as seções trancadas e, das que ficam (como a de todos),
     * os itens cuja categoria ([nameOf]) está trancada.
     */
    fun <T> filter(kind: String, sections: List<Section<T>>, nameOf: (T) -> Any?): List<Section<T>> {
        if (!IptvApp.settings.parentalOn) return sections
        return sections.filterNot { isLocked(kind, it.category.id) }
            .map { s -> s.copy(items = s.items.filterNot { isLocked(kind, nameOf(it)?.toString()) }) }
    }
}
