/*
 * One click-action class for many PlayerActivity commands, with variant deciding which command
 * runs. Most branches change activity state and return Unit. Variants 5 and 18 return values
 * instead: a float derived from countdown, and the intent's "live" extra. Several branches leave
 * the screen through finish, closePlayer or the back dispatcher.
 */
package app.player2;

import com.up10.iptv.ui.player.PlayerActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import app.ui2.DeviceLayout;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PlayerActionTask implements Function0<Object> {

    /**
     * Fixed at construction and used to select the branch in run. Every value above 28 falls to
     * default, which steps the channel forward by one.
     */
    public final int variant;

    public final PlayerActivity activity;

    public PlayerActionTask(PlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        PlayerActivity activity = this.activity;
        switch (this.variant) {
            // Hides the overlay and turns buffering on; nothing else is started here.
            case 0:
                activity.setShowOverlay(false);
                activity.setIsBuffering(true);
                return unit;
            // Toggles between modes: while in timeshift it retries the current stream, and
            // otherwise it starts timeshift. Variant 2 does exactly the same.
            case 1:
                if (activity.getIsTimeshift()) {
                    activity.retryCurrentStream();
                } else {
                    activity.startTimeshift();
                }
                return unit;
            case 2:
                if (activity.getIsTimeshift()) {
                    activity.retryCurrentStream();
                } else {
                    activity.startTimeshift();
                }
                return unit;
            // Unmutes first and then goes back through the activity's back dispatcher with
            // argument 1, so the unmute is already in place when the screen is left.
            case 3:
                activity.setIsMuted(false);
                activity.getOnBackPressedDispatcher().onBackPressed();
                return unit;
            case 4:
                activity.closePlayer();
                return unit;
            // Returns a boxed float rather than Unit: the countdown value divided by 15. For
            // example, 6 gives 0.4 and 15 gives 1.0, and any value above 15 gives more than 1.
            case 5:
                return activity.countdown.getValue() / 15.0f;
            case 6:
                activity.restorePlayback();
                return unit;
            // Variants 4, 7 and 8 all do nothing but call closePlayer.
            case 7:
                activity.closePlayer();
                return unit;
            case 8:
                activity.closePlayer();
                return unit;
            // Variants 9, 10 and 14 each clear one state value to null and then finish the
            // activity, so that value is already empty while the activity closes.
            case 9:
                activity.selectedEpisode.setValue(null);
                activity.finish();
                return unit;
            case 10:
                activity.subtitle.setValue(null);
                activity.finish();
                return unit;
            // Only sets isMenuOpen to false; the activity stays open.
            case 11:
                Boolean off = Boolean.FALSE;
                activity.isMenuOpen.setValue(off);
                return unit;
            // Flips audio-only based on the current audioOnly value and resets aspectIndex to 0.
            // For example, true becomes false, and any aspect choice returns to index 0.
            case 12:
                activity.setIsAudioOnly(!(Boolean) activity.audioOnly.getValue());
                activity.aspectIndex.setIntValue(0);
                return unit;
            case 13:
                activity.updatePlaybackState();
                return unit;
            case 14:
                activity.errorMessage.setValue(null);
                activity.finish();
                return unit;
            // Clears pendingUri before going back, so the value does not stay set after leaving.
            case 15:
                activity.pendingUri.setValue(null);
                activity.getOnBackPressedDispatcher().onBackPressed();
                return unit;
            // Turns activeOverlayState off and then goes back the same way as variants 3 and 15.
            case 16:
                activity.activeOverlayState.setValue(Boolean.FALSE);
                activity.getOnBackPressedDispatcher().onBackPressed();
                return unit;
            // Starts a ResumeEntryLoader in a scope taken from the activity and returns at once,
            // without waiting for it to finish.
            case 17:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (s, c) -> ResumeEntryLoaderKt.resumeEntryLoader(activity, (Continuation) c));
                return unit;
            // Returns the intent's boolean "live" extra, which is false when the extra is absent.
            case 18:
                return activity.getIntent().getBooleanExtra("live", false);
            case 19:
                activity.setShowOverlay(false);
                activity.showSignalOptions();
                return unit;
            // Variant 20 switches to the previous channel, while variant 28 and default step by -1
            // and +1 respectively.
            case 20:
                activity.switchToPreviousChannel();
                return unit;
            // Sets the status text from hasCurrentSignal: "parar" when it returns true and
            // "gravar" when it returns false.
            case 21:
                activity.setStatusText(activity.hasCurrentSignal() ? "parar" : "gravar");
                return unit;
            case 22:
                activity.togglePlayback();
                return unit;
            // Hides the overlay before locking, so the locked state begins with no overlay shown.
            case 23:
                activity.setShowOverlay(false);
                activity.setIsLocked(true);
                return unit;
            // Turns the EPG state off and then calls DeviceLayout.lockOrientation with the
            // activity.
            case 24:
                activity.epgState.setValue(Boolean.FALSE);
                DeviceLayout.INSTANCE.lockOrientation(activity);
                return unit;
            // Shows the error, stores indexOfPpTag as the pending seek index, and then goes back,
            // in that order.
            case 25:
                activity.setShowPlaybackError(true);
                activity.setPendingSeekIndex(activity.indexOfPpTag());
                activity.getOnBackPressedDispatcher().onBackPressed();
                return unit;
            // Hides the overlay, sets the zap offset to -1 and resets the selected index to 0.
            case 26:
                activity.setShowOverlay(false);
                activity.setZapOffset(-1);
                activity.setSelectedIndex(0);
                return unit;
            // Finishes the activity only when startSeekMode returns false.
            case 27:
                if (!activity.startSeekMode()) {
                    activity.finish();
                }
                return unit;
            case 28:
                activity.stepChannel(-1);
                return unit;
            default:
                activity.stepChannel(1);
                return unit;
        }
    }
}
