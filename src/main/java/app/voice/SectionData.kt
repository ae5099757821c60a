/*
 * Pairs a title with its items, printed with a Section label.
 */
package app.voice

data class SectionData(
    val title: String,
    val items: List<Any>
) {
    override fun toString(): String = "Section(title=$title, items=$items)"
}
