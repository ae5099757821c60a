/*
 * The volume a voice command asks for (CommandRouter's VolumeCommand), moved here from
 * UiHelpers2.kt (which waits in pending/ for the home-row kit): the device's media volume, or the
 * app player's own level on a TV whose volume is fixed.
 */
package app.iptv.home

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import app.voice.VolumeCommand
import playback.VolumeDisplay

/**
 * Returns the message to show the user. When AudioManager reports fixed volume, only the player's
 * level, from 0 to 1, is changed. If the isVolumeFixed call throws, the volume is treated as not
 * fixed. For example, at level 0.9 "up" gives 1.05, which is clamped to 1.0 and reported as 100%.
 * Any other op uses value / 100, so 40 becomes 0.4.
 */
fun setVolumeWithFeedbackOfferingwith(ctx: Activity, cmd: VolumeCommand, player: VolumeDisplay?): String {
    val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val isFixed = runCatching { am.isVolumeFixed }.getOrDefault(false)
    val value = cmd.value
    val action = cmd.op
    if (isFixed) {
        if (player == null) {
            return "O volume da TV é pelo controle dela"
        }
        // The device volume cannot be changed, so the app player's own volume is adjusted instead.
        val target = when (action) {
            "unmute" -> 1.0f
            "up" -> player.level() + 0.15f
            "down" -> player.level() - 0.15f
            "mute" -> 0.0f
            else -> value / 100f
        }
        val maintainLevel = target.coerceIn(0.0f, 1.0f)
        player.setLevel(maintainLevel)
        return "O volume da TV é pelo controle dela; ajustei o volume do MEGATV PRO (" + (maintainLevel * 100).toInt() + "%)"
    }
    // maxSteps is at least 1, so the percentage division at the end can never divide by zero.
    val maxSteps = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
    // Any exception from AudioManager is swallowed, so a message is still returned. "up" and
    // "down" each move two steps. A numeric value is a percentage mapped to steps with rounding:
    // value 40 with 15 steps gives (600 + 50) / 100 = 6.
    runCatching {
        when (action) {
            "unmute" -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI)
            "up" -> repeat(2) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
            }
            "down" -> repeat(2) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
            }
            "mute" -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI)
            else -> am.setStreamVolume(AudioManager.STREAM_MUSIC, (value * maxSteps + 50) / 100, AudioManager.FLAG_SHOW_UI)
        }
    }
    // After any change to the system volume other than mute, the player is raised to full level so
    // that its own level does not also lower the sound.
    if (player != null && player.level() < 1.0f && action != "mute") {
        player.setLevel(1.0f)
    }
    return when (action) {
        "mute" -> "Som desligado"
        "unmute" -> "Som ligado"
        else -> "Volume " + (maxSteps / 2 + am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / maxSteps + "%"
    }
}
