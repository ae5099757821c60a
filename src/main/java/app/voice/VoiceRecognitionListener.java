/*
 * Receives SpeechRecognizer callbacks and turns them into updates of shared VoiceController state:
 * the mic level, partial text, feedback text and the final outcome. onReadyForSpeech and
 * onBeginningOfSpeech set finished, which onError reads to tell a failure before the microphone
 * opened from one after. Errors and results from a recognizer that is no longer
 * VoiceController.recognizer are dropped. onError may release the recognizer and post a restart
 * through callback; otherwise it and onResults call stopVoice and report.
 */
package app.voice;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.activity.ComponentActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class VoiceRecognitionListener implements RecognitionListener {
    public final ComponentActivity callback;
    public final SpeechRecognizer recognizer;

    public VoiceRecognitionListener(SpeechRecognizer recognizer, ComponentActivity callback) {
        this.recognizer = recognizer;
        this.callback = callback;
    }

    @Override
    public final void onBeginningOfSpeech() {
        // Sets the same flag as onReadyForSpeech, so either callback marks the session as opened
        // for onError.
        VoiceController.finished = true;
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        // Only the displayed level is reset; the peak in micLevelDb is kept for the error report
        // and the near-silence test.
        VoiceController.micLevel.setFloatValue(0.0f);
    }

    @Override
    public final void onError(int errorCode) {
        // A listener whose recognizer has been replaced returns here, so its error cannot stop or
        // restart the current session.
        if (VoiceController.recognizer != this.recognizer) {
            return;
        }
        // An early failure means the mic never opened and under 2500 ms had passed since
        // startTime. An error at 1800 ms qualifies; one at 3000 ms does not.
        boolean failedEarly = !VoiceController.finished && System.currentTimeMillis() - VoiceController.startTime < 2500L;
        String phase = VoiceController.finished ? " depois de abrir" : " antes de abrir";
        String via = VoiceController.previousScreen;
        String pausedNote = VoiceController.delayAudio ? " · vídeo pausado" : "";
        float peakDb = VoiceController.micLevelDb;
        // A peak at or below -99 dB reads as "nenhum". Otherwise the peak is rounded to whole dB,
        // so 7.6 becomes "8 dB".
        String peakLevel = peakDb <= -99.0f ? "nenhum" : String.format("%.0f dB", Arrays.copyOf(new Object[]{Float.valueOf(peakDb)}, 1));
        // The attempt number counts from 1, so retryCount 0 reads as attempt 1.
        int attempt = VoiceController.retryCount + 1;
        StringBuilder sb = new StringBuilder("Microfone direto: erro ");
        sb.append(errorCode);
        sb.append(phase);
        sb.append(" · via ");
        sb.append(via);
        sb.append(pausedNote).append(" · som máx ").append(peakLevel).append(" (tentativa ");
        // Feedback is set before any retry decision, so every error is shown even when a restart
        // follows.
        VoiceController.setFeedback(sb.append(attempt).append(")").toString());
        boolean opened = VoiceController.finished;
        ComponentActivity callback = this.callback;
        // Opened but heard almost nothing: restart once
        if (opened && VoiceController.micLevelDb < 1.0f && VoiceController.recoverableErrorCodes.contains(errorCode) && !VoiceController.wasPlaying && VoiceController.isListening()) {
            VoiceController.wasPlaying = true;
            VoiceController.releaseRecognizer();
            // The restart is posted 250 ms later on mainHandler, after the old recognizer is
            // released, instead of being started inside this callback.
            VoiceController.mainHandler.postDelayed(() -> VoiceController.startRecognizer(callback), 250L);
            return;
        }
        // Failed right after starting: retry up to twice with a growing delay
        if (failedEarly && VoiceController.retryCount < 2 && VoiceController.retryErrorCodes.contains(errorCode) && VoiceController.isListening()) {
            VoiceController.retryCount++;
            VoiceController.releaseRecognizer();
            // retryCount is raised before the delay is computed, so the first retry waits 250 ms
            // and the second 500 ms. A third early error goes on to the final message.
            VoiceController.mainHandler.postDelayed(() -> VoiceController.startRecognizer(callback), VoiceController.retryCount * 250L);
            return;
        }
        // Codes 1 and 2 are SpeechRecognizer's network timeout and network errors, 6 and 7 are
        // speech timeout and no match, and 9 is insufficient permissions. Any other code gets the
        // generic not-understood message.
        String message = (errorCode == 1 || errorCode == 2) ? "Sem internet para entender a voz" : (errorCode == 6 || errorCode == 7) ? "Não ouvi nada. Aperte o 🎤 e fale de novo" : errorCode != 9 ? "Não entendi. Tente de novo ou digite" : "O app precisa da permissão do microfone";
        VoiceController.stopVoice();
        VoiceController.recordOutcome("", message);
    }

    @Override
    public final void onEvent(int eventType, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        String text;
        ArrayList<String> stringArrayList;
        if (bundle != null && (stringArrayList = bundle.getStringArrayList("results_recognition")) != null) {
            text = (String) CollectionsKt.firstOrNull(stringArrayList);
        } else {
            text = null;
        }
        // A partial replaces the shown text only when it is non-null and the isBlank check
        // fails, so a rejected partial leaves the previous one in place.
        if (text != null && !StringsKt.isBlank(text)) {
            VoiceController.partialText.setValue(text);
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
        VoiceController.finished = true;
        // The beep is guarded by isFallbackActive and followed by setting fallbackActive, so a
        // repeated ready callback does not beep again until that state is reset.
        if (!VoiceController.isFallbackActive()) {
            VoiceController.fallbackActive.setValue(Boolean.TRUE);
            // short beep when the microphone opens
            try {
                // Plays a 90 ms TONE_PROP_BEEP at volume 45 on the notification stream. The
                // generator is released after 300 ms, past the tone's end.
                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 45);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 90);
                VoiceController.mainHandler.postDelayed(toneGenerator::release, 300L);
            } catch (Throwable th) {
                // Any failure creating or playing the tone is caught, so the session continues
                // without a beep.
                kotlin.ResultKt.createFailure(th);
            }
        }
    }

    @Override
    public final void onResults(Bundle bundle) {
        if (VoiceController.recognizer != this.recognizer) {
            return;
        }
        ArrayList<String> stringArrayList;
        String text;
        if (bundle != null && (stringArrayList = bundle.getStringArrayList("results_recognition")) != null) {
            text = (String) CollectionsKt.firstOrNull(stringArrayList);
        } else {
            text = null;
        }
        // A missing bundle or result list becomes an empty string, which then takes the
        // not-understood path below.
        if (text == null) {
            text = "";
        }
        VoiceController.setFeedback((StringsKt.isBlank(text) ? "Microfone direto: ouviu mas não entendeu" : "Microfone direto: entendi \"" + text + "\"") + " · via " + VoiceController.previousScreen + (VoiceController.delayAudio ? " · vídeo pausado" : ""));
        // resultCallback is read before stopVoice runs, so the captured handler still receives the
        // text even if stopping changes that field.
        Function1 onResult = VoiceController.resultCallback;
        VoiceController.stopVoice();
        if (StringsKt.isBlank(text)) {
            VoiceController.recordOutcome("", "Não entendi. Tente de novo ou digite");
        } else if (onResult != null) {
            onResult.invoke(text);
        }
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        // (2 + rmsdB) / 12 is kept between 0 and 1. For example, rmsdB 4 gives 0.5 and rmsdB -2
        // gives 0.
        float levelDb = RangesKt.coerceIn((2.0f + rmsdB) / 12.0f, 0.0f, 1.0f);
        VoiceController.micLevel.setFloatValue(levelDb);
        // micLevelDb keeps the session's peak raw rmsdB. onError reports it and compares it
        // against 1.0 to detect near silence.
        if (rmsdB > VoiceController.micLevelDb) {
            VoiceController.micLevelDb = rmsdB;
        }
    }
}
