/*
 * The player variables handed to the trailer page (<<injectedPlayerVars>>): a JSON object.
 * Built from a context it starts with the page's origin (the trailer site setting) and the
 * JavaScript API on; addInt sets one more variable.
 */
package playeroptions

import android.content.Context
import com.up10.iptv.IptvApp
import org.json.JSONObject

class PlayerOptions(val json: JSONObject) {
    constructor(context: Context) : this(JSONObject().apply {
        put("enablejsapi", 1)
        put("playsinline", 1)
        put("origin", IptvApp.settings.trailerSite.trimEnd('/'))
    })

    fun addInt(name: String, value: Int) {
        json.put(name, value)
    }

    override fun toString(): String = json.toString()
}
