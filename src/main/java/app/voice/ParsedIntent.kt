/*
 * What SpokenCommandParser.parseIntent makes of an utterance, for CommandRouter (and the player)
 * to act on. The parser's results with data are the *Command classes beside this file
 * (ChannelCommand, ChannelNumber, FreeTextCommand, OpenCommand, SearchCommand, VolumeCommand) and
 * SeekIntent; the rest are the single values below and PauseCommand.
 */
package app.voice

abstract class ParsedIntent

object EmptyIntent : ParsedIntent()
object RecordStopIntent : ParsedIntent()
object StartRecordIntent : ParsedIntent()
object NextEpisodeIntent : ParsedIntent()
object ResumeIntent : ParsedIntent()
object SubtitleIntent : ParsedIntent()
object BackIntent : ParsedIntent()
object NextChannelIntent : ParsedIntent()
object PreviousChannelIntent : ParsedIntent()

/** Avanço (positivo) ou retrocesso (negativo) em milissegundos. */
data class SeekIntent(val ms: Long) : ParsedIntent()
