/*
 * Click action whose kind picks one of nine handlers: license activation, code submission, store
 * restore, live search reset, login keyboard handling, subtitle track selection, subtitle
 * toggling, live stream selection and server removal. The five Object fields are untyped slots
 * that each case casts to a different type, so a constructor must place every argument in the slot
 * its case reads. Each handler runs synchronously and returns Unit, though several launch
 * coroutines whose work continues after invoke returns.
 */
package app.pix;

import platform.ComposeHost;

import R.Counter;
import runtime.Counter2;
import runtime.MutableState;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import app.compose.internal.Formatter;
import app.compose.internal.ModifierChain;

import app.epg.LiveViewModel;
import app.epg.StagedRetrySuspend;

import app.player2.LiveScreenKt;
import app.player2.SubtitleHelper;
import app.player2.SubtitleToggle;
import app.player2.SubtitleTrack;

import app.ui.login.LoginScreenKt;

import app.ui3.SettingsScreensKt;

import com.up10.iptv.data.IptvRepository;
import com.up10.iptv.data.LicenseManager;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.LojaGoogle;

import util.ComposeHelpers;

import focus.FocusRequester;
import focus.FocusRequester2;

import results.ResultUtils;

import snapshots.StateList;

import text.StringMatchUtils;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;

import collections.CollectionsKt;

import core.Unit;

import functions.ClickAction;
import functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActionTask implements ClickAction {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object callback;

    /**
     * Fixes kind 1, and the five values land in the slots that submitCode reads, in the same
     * order.
     */
    public ActionTask(CoroutineScope owner, MutableState first, MutableState second, MutableState third, MutableState callback) {
        this.kind = 1;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
    }

    /**
     * Stores its fourth argument in callback and its fifth in third, unlike the next constructor;
     * mixing the two up swaps the casts that a case performs.
     */
    public ActionTask(Object owner, Object first, Object second, Object callback, MutableState third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.third = third;
    }

    /**
     * Argument order here is owner, callback, first, second, third.
     */
    public ActionTask(Object owner, Object callback, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind 6: the track may be null to ask for an automatic choice, the list supplies the
     * candidates, and the player and Integer are passed on to selectSubtitleTrack.
     */
    public ActionTask(SubtitleTrack track, List list, ClickAction clickAction, ExoPlayer exoPlayer, Integer num) {
        this.kind = 6;
        this.owner = track;
        this.first = list;
        this.callback = clickAction;
        this.second = exoPlayer;
        this.third = num;
    }

    @Override
    public final Object invoke() {
        boolean activated = false;
        Object match = null;
        switch (this.kind) {
            case 0:
                MutableState keyState = (MutableState) this.first;
                LicenseManager licenseManager = (LicenseManager) this.owner;
                // Keys shorter than 12 characters never reach activate, and the message reports
                // how many are missing; for example, a 9-character key puts 12 - 9 = 3 between the
                // two text pieces. Otherwise the message is whatever activate returns, and null
                // means success.
                String message = ((String) keyState.getValue()).length() < 12 ? Formatter.format("A chave tem 12 caracteres (faltam ", ").", 12 - ((String) keyState.getValue()).length()) : licenseManager.activate((String) keyState.getValue());
                MutableState successState = (MutableState) this.second;
                if (message == null) {
                    activated = true;
                }
                // Success is recorded before the message is written, and the callback runs only
                // when the stored flag is true.
                successState.setValue(Boolean.valueOf(activated));
                if (message == null) {
                    message = ComposeHelpers.concat("Ativado! ", LicenseScreensKt.describeStatus(licenseManager.getStatus()));
                }
                ((MutableState) this.third).setValue(message);
                if (((Boolean) successState.getValue()).booleanValue()) {
                    ((ClickAction) this.callback).invoke();
                    break;
                }
                break;
            case 1:
                ActivationScreen.submitCode((CoroutineScope) this.owner, (MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.callback);
                break;
            case 2:
                int marker = StoreScreenKt.marker;
                MutableState busyState = (MutableState) this.first;
                // While the busy flag is true, further clicks do nothing. The error is cleared
                // before the restore coroutine starts, so an old error is not shown during the new
                // attempt.
                if (!((Boolean) busyState.getValue()).booleanValue()) {
                    busyState.setValue(Boolean.TRUE);
                    MutableState errorState = (MutableState) this.second;
                    errorState.setValue(null);
                    CoroutineBuilders.launch((CoroutineScope) this.owner, null, null, new RestoreCoroutine((LojaGoogle) this.callback, (MutableState) this.third, errorState, busyState, null), 3);
                    break;
                }
                break;
            case 3:
                ((MutableState) this.first).setValue(Boolean.FALSE);
                ((LiveViewModel) this.owner).setSearchQuery("");
                CoroutineBuilders.launch((CoroutineScope) this.callback, null, null, new StagedRetrySuspend((ModifierChain) this.second, (FocusRequester2) this.third, null), 3);
                break;
            case 4:
                LoginScreenKt.closeKeyboardAndRun((CoroutineScope) this.callback, (FocusRequester) this.first, (ComposeHost) this.second, (View) this.third, (FocusRequester2) this.owner);
                break;
            case 5:
                StateList seen = SubtitleHelper.tracksSeen;
                // Here the player sits in owner, whereas kind 6 keeps it in second.
                SubtitleHelper.selectSubtitleTrack((ExoPlayer) this.owner, (SubtitleTrack) this.first, (Integer) this.second);
                // The counter is bumped after the track is selected and before the callback runs.
                ComposeHelpers.increment((Counter) (Counter2) this.third, 1);
                ((ClickAction) this.callback).invoke();
                break;
            case 6:
                // The enabled flag is flipped first; status, query, entries and selection are then
                // cleared whatever the new state is, and entries is cleared under its own lock.
                SubtitleToggle.enabled.setValue(Boolean.valueOf(!SubtitleToggle.isEnabled()));
                SubtitleToggle.status.setValue(null);
                SubtitleToggle.query = "";
                ArrayList entries = SubtitleToggle.entries;
                synchronized (entries) {
                    entries.clear();
                }
                SubtitleToggle.selection.setValue(null);
                if (SubtitleToggle.isEnabled()) {
                    // When no track is preset, the first track whose language is non-null and
                    // fails StringMatchUtils.startsWith with "pt" is chosen, falling back to the
                    // list's first element. For example, tracks with languages pt-BR, null and en
                    // yield the en track.
                    SubtitleTrack track = (SubtitleTrack) this.owner;
                    if (track == null) {
                        List list = (List) this.first;
                        Iterator it = list.iterator();
                        // first track whose language is not Portuguese
                        while (it.hasNext()) {
                            Object next = it.next();
                            String language = ((SubtitleTrack) next).language;
                            if (language != null && !StringMatchUtils.startsWith(language, "pt", false)) {
                                match = next;
                                break;
                            }
                        }
                        track = (SubtitleTrack) match;
                        if (track == null) {
                            track = (SubtitleTrack) CollectionsKt.firstElement(list);
                        }
                    }
                    StateList seenTracks = SubtitleHelper.tracksSeen;
                    SubtitleHelper.selectSubtitleTrack((ExoPlayer) this.second, track, (Integer) this.third);
                }
                ((ClickAction) this.callback).invoke();
                break;
            case 7:
                FocusRequester2 focusRequester = (FocusRequester2) this.third;
                ((Function1) this.owner).invoke((LiveStream) this.callback);
                float itemHeight = LiveScreenKt.ListItemHeight;
                ((MutableState) this.first).setValue(null);
                LiveScreenKt.resetFlag((MutableState) this.second);
                try {
                    // A throw from requestFocus is caught and wrapped by ResultUtils.failure,
                    // whose result is dropped, so a focus failure never escapes invoke.
                    FocusRequester2.requestFocus(focusRequester);
                } catch (Throwable th) {
                    ResultUtils.failure(th);
                    break;
                }
                break;
            default:
                IptvRepository iptvRepository = (IptvRepository) this.owner;
                // Removes the server named by callback, then reloads the saved lists into the two
                // states and the counter.
                iptvRepository.removeServer((String) this.callback);
                SettingsScreensKt.loadSavedLists(iptvRepository, (MutableState) this.first, (MutableState) this.second, (Counter2) this.third);
                break;
        }
        return Unit.INSTANCE;
    }
}
