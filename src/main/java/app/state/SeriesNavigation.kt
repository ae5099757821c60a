/*
 * A series another screen asked to open (by id): the series screen takes it once its catalogue is
 * loaded and opens that series' detail.
 */
package app.state

object SeriesNavigation {
    @Volatile var pending: Int? = null

    /** O id pedido, uma vez só (depois fica null). */
    fun consumePending(): Int? = pending.also { pending = null }
}
