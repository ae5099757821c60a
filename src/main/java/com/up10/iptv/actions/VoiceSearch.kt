/*
 * The search screen's voice search (its microphone button): VoiceController listens, and what is
 * heard goes to CommandRouter as said in that search's section ([tag]).
 */
package com.up10.iptv.actions

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.voice.CommandRouter
import app.voice.VoiceController
import kotlinx.coroutines.launch

fun startVoiceSearch(context: Context, tag: String) {
    val activity = context as? ComponentActivity ?: return
    VoiceController.startVoice(activity, tag) { text ->
        activity.lifecycleScope.launch { CommandRouter.dispatchCommand(activity, text, tag) }
    }
}
