/*
 * State of a recording (Recording.status): scheduled for later, being recorded now, finished with
 * its file, cancelled before or during its window, or failed (no session or a write error).
 */
package com.up10.iptv.rec

enum class RecStatus { SCHEDULED, RECORDING, COMPLETED, CANCELLED, FAILED }
