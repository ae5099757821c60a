/*
 * Suspending wrapper that passes the given section index straight to j.
 */
package app.player2

suspend fun A.H_2.loadSectionCoroutine(index: Int) {
    j(index)
}
