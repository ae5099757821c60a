/*
 * The pieces ElbeZo's ring and download loop use: a ring file (Segment) and the errors its reads
 * and downloads raise.
 */
package app.elbezo

import java.io.File
import java.io.IOException

/** One ring file: the absolute byte where it starts (its name) and how many bytes it holds. */
class Segment(val file: File, val startTime: Long) {
    @Volatile var size = 0L
}

/** The byte asked for left the ring; [resumeOffset] is the oldest byte still held. */
class RangeException(val resumeOffset: Long) : IOException("fora do buffer; mais antigo: $resumeOffset")

/** The HLS playlist or segment is not plain MPEG-TS (an init section, or no sync byte). */
class UnsupportedStreamException : IOException("HLS não suportado")

/** The origin answered with HTTP status [code]. */
class STATUS(val code: Int) : IOException("HTTP $code")
