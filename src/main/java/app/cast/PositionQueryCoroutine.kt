/*
 * Reads the renderer's RelTime through GetPositionInfo as milliseconds, returning 0 when the
 * request or parsing throws.
 */
package app.cast

import java.util.regex.Pattern

fun CastController.queryPosition(device: CastController.DlnaDevice): Long {
    return try {
        val xml = sendSoapAction(device, "GetPositionInfo", "<InstanceID>0</InstanceID>")
        val m = Pattern.compile("<RelTime>([^<]*)</RelTime>").matcher(xml)
        parseTimeToMs(if (m.find()) m.group(1) else null)
    } catch (_: Throwable) {
        0L
    }
}
