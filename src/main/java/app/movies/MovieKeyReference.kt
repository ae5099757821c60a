/*
 * Exposes movieKey as a singleton (VodStream) -> String function object.
 */
package app.movies

import com.up10.iptv.data.VodStream

/** Function reference for movieKey mapping */
object MovieKeyReference : (VodStream) -> String {
    override operator fun invoke(stream: VodStream): String = movieKey(stream)
}
