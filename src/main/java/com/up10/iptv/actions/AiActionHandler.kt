/*
 * Turns an AI-proposed action into a confirmation request and, once the user confirms, carries it
 * out. resolveAction checks the action kind against the loaded live streams, the watching list,
 * the EPG grid, the recorder and free storage. It returns either AiFail with a user-facing message
 * or AiActionConfirm wrapping an AiConfirmRequest. executeAction takes that confirmed request and
 * acts through the recorder, reminders, favourites, channel launcher, home navigation or player,
 * returning a feedback sentence. Resolve must run first, because execution relies on the stream
 * and program chosen during resolution.
 */
package com.up10.iptv.actions

import android.app.Activity
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Reminders
import com.up10.iptv.rec.Recording
import app.voice.CommandRouter
import app.voice.VoiceState
import app.elbezo.getStorageInfo
import app.player2.PlayerLauncher
import app.ui2.openLiveChannel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AiActionHandler {

    /** Valida a intenção da IA contra os dados reais do app e pede confirmação. */
    suspend fun resolveAction(act: AiClient.Acao): AiResult {
        // Streams are loaded once per call and shared by every branch through streamById.
        val streams = CommandRouter.loadLiveStreams()
        val nowMs = System.currentTimeMillis()

        fun streamById(ref: String?): LiveStream? {
            // Channel refs carry a "c:" prefix, so "c:42" matches streamId 42; a missing,
            // non-numeric or unknown id yields null.
            val id = ref?.removePrefix("c:")?.toIntOrNull() ?: return null
            return streams.firstOrNull { it.streamId == id }
        }

        return when (act.kind) {
            "continuar_serie" -> {
                // Series refs carry an "s:" prefix; a missing or non-numeric id fails at once.
                val seriesId = act.item?.removePrefix("s:")?.toIntOrNull()
                    ?: return AiFail("Não achei essa série.")
                // When several watching entries belong to the series, the most recently updated
                // one is offered.
                val entry = IptvApp.library.watching.values
                    .filter { it.seriesId == seriesId }
                    .maxByOrNull { it.updatedAt }
                    ?: return AiFail("Você ainda não começou essa série.")
                AiActionConfirm(
                    AiConfirmRequest(
                        action = act,
                        stream = null,
                        program = null,
                        title = "Continuar a série?",
                        body = "▶ ${entry.title}",
                        writeFav = false
                    )
                )
            }
            "abrir_guia" -> AiActionConfirm(
                AiConfirmRequest(
                    action = act,
                    stream = null,
                    program = null,
                    title = "Abrir o guia?",
                    body = "",
                    writeFav = false
                )
            )
            "abrir_canal", "favoritar" -> {
                val live = streamById(act.canal)
                    ?: return AiFail("Esse canal não está na sua lista.")
                // Both kinds share the channel lookup; only favoritar sets writeFav and changes
                // the title.
                val isFav = act.kind == "favoritar"
                AiActionConfirm(
                    AiConfirmRequest(
                        action = act,
                        stream = live,
                        program = null,
                        title = if (isFav) "Adicionar aos favoritos?" else "Abrir o canal?",
                        body = "📺 " + CommandRouter.ChannelLabel(live),
                        writeFav = isFav
                    )
                )
            }
            "gravar", "lembrar" -> {
                val live = streamById(act.canal)
                    ?: return AiFail("Esse canal não está na sua lista.")
                // A failing EPG fetch counts as an empty grid, which then ends in the not-found
                // failure.
                val grids = runCatching { IptvApp.repository.gridEpg(live.streamId) {} }
                    .getOrElse { emptyList() }
                // inicio and fim are seconds while the grid uses milliseconds. A program matches
                // when both ends are within two minutes: inicio 72000 gives 72_000_000 ms, and a
                // start at 72_090_000 ms is 90 s off, so it matches.
                val prog = grids.firstOrNull {
                    kotlin.math.abs(it.startMs - act.inicio * 1000) <= 120_000 &&
                        kotlin.math.abs(it.endMs - act.fim * 1000) <= 120_000
                } ?: grids.firstOrNull {
                    kotlin.math.abs(it.startMs - act.inicio * 1000) <= 120_000
                } ?: return AiFail("Não achei esse programa no guia do ${live.name}.")

                // Ended programs fail for both kinds, but only reminders reject a program already
                // under way, so gravar still accepts a running one.
                if (prog.endMs <= nowMs) return AiFail("Esse programa já terminou.")
                if (act.kind == "lembrar" && prog.startMs <= nowMs) {
                    return AiFail("Esse programa já começou – é só abrir o canal.")
                }
                if (act.kind == "gravar") {
                    // Duplicates are detected by stream id plus program start time.
                    val dup = IptvApp.recorder.isScheduled(live.streamId, prog.startMs)
                    if (dup) return AiFail("Essa gravação já está agendada.")
                    // Unknown free space (null) counts as unlimited, so only a known amount under
                    // 1_000_000_000 bytes blocks scheduling.
                    val free = getStorageInfo().availableBytes ?: Long.MAX_VALUE
                    if (free < 1_000_000_000L) {
                        return AiFail("Pouco espaço livre para gravar (menos de 1 GB).")
                    }
                }
                val maxConn = IptvApp.repository.maxConnections
                // A maxConnections value below 2 adds a single-connection warning, and only to
                // recording requests.
                val shared = maxConn < 2 && act.kind == "gravar"
                AiActionConfirm(
                    AiConfirmRequest(
                        action = act,
                        stream = live,
                        program = prog,
                        title = if (act.kind == "gravar") "Agendar gravação?" else "Criar lembrete?",
                        body = buildString {
                            append("📺 ${live.name} · ${prog.title} · ")
                            // The start shows weekday, date and time in Brazilian Portuguese; the
                            // end shows only the time, in the default locale.
                            append(SimpleDateFormat("EEE dd/MM HH:mm", Locale("pt", "BR")).format(Date(prog.startMs)))
                            append(" – ")
                            append(SimpleDateFormat("HH:mm").format(Date(prog.endMs)))
                            if (shared) append("\nSeu plano permite 1 conexão: durante a gravação só esse canal pode ser assistido.")
                        },
                        writeFav = true
                    )
                )
            }
            else -> AiFail("") // ação desconhecida
        }
    }

    /** Executa a ação já confirmada pelo usuário. Retorna uma frase de feedback. */
    suspend fun executeAction(activity: Activity, d: AiConfirmRequest): String {
        val live = d.stream
        val prog = d.program
        return when (d.action.kind) {
            "gravar" -> {
                // Each branch relies on resolveAction having filled the stream and program it
                // uses; a request without them throws NullPointerException here.
                live!!
                prog!!
                IptvApp.recorder.schedule(
                    Recording(
                        streamId = live.streamId,
                        channelName = live.name,
                        channelIcon = live.icon,
                        title = prog.title,
                        startMs = prog.startMs,
                        endMs = prog.endMs
                    )
                )
                "Pronto, gravação agendada: ${prog.title}."
            }
            "lembrar" -> {
                live!!
                prog!!
                Reminders.add(
                    Reminders.Item(
                        streamId = live.streamId,
                        channelName = live.name,
                        channelIcon = live.icon,
                        channelNum = live.num,
                        title = prog.title,
                        startMs = prog.startMs,
                        endMs = prog.endMs
                    )
                )
                "Pronto, vou avisar quando começar ${prog.title}."
            }
            "favoritar" -> {
                live!!
                val key = "live:${live.streamId}"
                // Toggling only when the key is absent keeps a repeated favoritar from removing
                // the favourite.
                if (!IptvApp.library.isFav(key)) IptvApp.library.toggleFav(key)
                "${live.name} está nos seus favoritos."
            }
            "abrir_canal" -> {
                live!!
                openLiveChannel(activity, live.streamId)
                "Abrindo ${live.name}."
            }
            "abrir_guia" -> {
                // Moves home to the live tab, then sets its sub-tab to the guide.
                VoiceState.setTranscript("live")
                VoiceState.activeTab.value = "guide"
                "Abrindo o guia."
            }
            "continuar_serie" -> {
                // The latest entry is looked up again at run time with the same rule resolveAction
                // used; if none is found, nothing is played.
                val seriesId = d.action.item?.removePrefix("s:")?.toIntOrNull()
                val last = IptvApp.library.watching.values
                    .filter { it.seriesId == seriesId }
                    .maxByOrNull { it.updatedAt }
                if (last != null) {
                    PlayerLauncher.playVod(activity, last)
                }
                "Continuando a série."
            }
            else -> ""
        }
    }
}
