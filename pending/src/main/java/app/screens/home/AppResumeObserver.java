/*
 * Lifecycle observer that runs three independent steps on each ON_RESUME event and ignores every
 * other event. It resumes a pending install and starts an update check in the given scope when no
 * download is running and no update is known. It also consumes PlayerActivity's finishOnResume
 * flag by switching the shared player state to LIVE.
 */
package app.screens.home;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.up10.iptv.data.AppUpdater;
import com.up10.iptv.ui.player.PlayerActivity;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;

import results.ResultUtils;

import runtime.EffectScope;
import runtime.MutableState;

public final class AppResumeObserver implements LifecycleEventObserver {
    public final CoroutineScope scope;
    public final Context context;
    public final MutableState playerState;

    public AppResumeObserver(EffectScope effectScope, CoroutineScope scope, Context context, MutableState playerState) {
        this.scope = scope;
        this.context = context;
        this.playerState = playerState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Context context = this.context;
        if (event == Lifecycle.Event.ON_RESUME) {
            // Any throwable from the install step is caught and wrapped, so the later steps still
            // run on this resume.
            try {
                AppUpdater.INSTANCE.resumePendingInstall(context);
            } catch (Throwable th) {
                ResultUtils.createFailure(th);
            }
        }
        Lifecycle.Event resume = Lifecycle.Event.ON_RESUME;
        if (event == resume) {
            AppUpdater appUpdater = AppUpdater.INSTANCE;
            // Both conditions must hold: while a download is running, or once an update is
            // available, no new check is launched.
            if (!appUpdater.getDownloading() && appUpdater.getAvailable() == null) {
                UpdateCheckJob job = new UpdateCheckJob(2, null);
                CoroutineBuilders.launch(this.scope, null, null, job, 3);
            }
        }
        if (event == resume) {
            if (PlayerActivity.finishOnResume) {
                // The static flag is cleared first, so the state switch happens once per setting
                // of the flag, not on every later resume.
                PlayerActivity.finishOnResume = false;
                this.playerState.setValue(ContentType.LIVE);
            }
        }
    }
}
