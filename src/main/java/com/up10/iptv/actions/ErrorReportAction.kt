/*
 * Runs one of several actions on an error report text, chosen by an integer mode: ask the AI,
 * share it, copy it to the clipboard, or open a screen. Each instance is a zero-argument function,
 * so it can be passed directly as a click handler.
 */
package com.up10.iptv.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import host.ErrorReportHost
import app.voice.CommandRouter

class ErrorReportAction(
    val mode: Int, val context: Context, val text: String
) : () -> Unit {
    /**
     * The two-argument form defaults to mode 0, the ask-the-AI path.
     */
    constructor(context: Context, text: String) : this(0, context, text)

    override fun invoke() {
        when (mode) {
            0 -> {
                // The text is stored as the current query in AiState first, and then the same text
                // is sent to askAi.
                AiState.query = text
                AiState.ask(context, text)
            }

            // The chooser gets FLAG_ACTIVITY_NEW_TASK, so startActivity also works when the
            // context is not an Activity.
            1 ->
                // Compartilhar como texto.
                context.startActivity(
                    Intent
                        .createChooser(
                            Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, text),
                            "Enviar relatório"
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )

            2 -> {
                // Copiar para a área de transferência.
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("erro", text))
                Toast.makeText(context, "Relatório copiado", Toast.LENGTH_SHORT).show()
            }

            // Mode 3 and any unknown mode do the same thing, and nothing happens when the context
            // is not an ErrorReportHost.
            3 -> if (context is ErrorReportHost) CommandRouter.openScreen(context, text)

            else -> if (context is ErrorReportHost) CommandRouter.openScreen(context, text)
        }
    }
}
