/*
 * Polls the renderer's transport state every POLL_INTERVAL_MS until the coroutine is cancelled or
 * another device becomes current. Live items only watch for a drop after playback has started, and
 * then hand off to reconnect. VOD items also read position and duration, publish them to CastState
 * and report when playback ends.
 */
package app.cast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acompanha o transport da TV enquanto [device] for o dispositivo atual.
 * Ao vivo: depois de ter visto PLAYING, duas leituras STOPPED/NO_MEDIA_PRESENT disparam a reconexão.
 * VOD: atualiza estado e posição e avisa quando a reprodução para perto do fim.
 */
suspend fun CastController.pollPlayback(device: CastController.DlnaDevice, item: CastController.CastRequest) {
    var positionMs = 0L
    var durationMs = 0L
    var nonPlaying = 0
    var sawPlaying = false
    while (currentCoroutineContext().isActive && currentDevice == device) {
        delay(POLL_INTERVAL_MS)
        // A failed GetTransportInfo skips this round without touching the counters.
        val transportXml = withContext(Dispatchers.IO) {
            runCatching { sendSoapAction(device, "GetTransportInfo", "<InstanceID>0</InstanceID>") }.getOrNull()
        } ?: continue
        val state = Regex("<CurrentTransportState>([^<]*)<").find(transportXml)?.groupValues?.get(1) ?: ""
        if (item.enabled) {
            if (state == "PLAYING") {
                CastState.setPlaying(true)
                sawPlaying = true
                // Only PLAYING resets the drop counter; other states neither add to it nor reset
                // it.
                nonPlaying = 0
                continue
            }
            // Só conta queda depois de ter visto PLAYING; confirma com duas leituras.
            if (sawPlaying &&
                (state == "STOPPED" || state == "NO_MEDIA_PRESENT") &&
                ++nonPlaying >= 2 &&
                currentDevice == device &&
                currentItem == item
            ) {
                // Launched in scope rather than here, because castStart cancels pendingJob, which
                // is this poller.
                scope.launch { reconnect(device, item) }
                return
            }
            continue
        }
        val positionXml = withContext(Dispatchers.IO) {
            runCatching { sendSoapAction(device, "GetPositionInfo", "<InstanceID>0</InstanceID>") }.getOrNull()
        }
        if (positionXml != null) {
            // Zero or unparsable readings keep the previous values, so one bad reply does not
            // erase them.
            parseTimeToMs(Regex("<RelTime>([^<]*)<").find(positionXml)?.groupValues?.get(1))
                .takeIf { it > 0L }
                ?.let { positionMs = it }
            parseTimeToMs(Regex("<TrackDuration>([^<]*)<").find(positionXml)?.groupValues?.get(1))
                .takeIf { it > 0L }
                ?.let { durationMs = it }
        }
        CastState.setPlaying(state == "PLAYING")
        if (positionMs > 0L) {
            CastState.positionMs = positionMs
        }
        if (state == "PLAYING") {
            sawPlaying = true
            continue
        }
        // Parou perto do fim: avisa que o vídeo terminou.
        if (sawPlaying && state == "STOPPED" && durationMs > 0L && positionMs > durationMs - 90000) {
            CastState.playbackEndListener?.onPlaybackEnded()
            sawPlaying = false
        }
    }
}
