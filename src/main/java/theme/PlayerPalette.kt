/* Colours of the player's cards and messages that the shared palette (app.theme.AppColors) lacks. */
package theme

import androidx.compose.ui.graphics.Color

/** Text of the status messages over the video. */
val MessageText = Color(0xFFE6EAF2)

/** Recording cards and the REC badge. */
val RecordingRed = Color(0xFFFF3B30)

/** Reminder and programme cards. */
val ReminderAccent = Color(0xFFFFC857)
