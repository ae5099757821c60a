/*
 * The app player's own volume (0 to 1), which voice volume commands set on a TV whose volume is
 * fixed (setVolumeWithFeedbackOfferingwith).
 */
package playback

interface VolumeDisplay {
    fun level(): Float

    fun setLevel(level: Float)
}
