/*
 * How a trailer WebView is set up: whether it keeps playing while hidden.
 */
package app.youtube

data class PlayerConfig(val backgroundPlayback: Boolean = false)
