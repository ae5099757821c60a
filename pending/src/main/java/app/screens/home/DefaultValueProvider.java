/*
 * Supplies initial values and one-shot side effects for the home screens through one ClickAction,
 * with kind picking the case. Most kinds build a state holder through ComposeUtils.stateOf,
 * starting from false, a string, "user", a browse tab or a list item. Others return a new
 * ScopeState, a zero Counter, the network test progress or the current time. The rest act on
 * shared singletons (cast playback, parental lock, recent channels, voice) and return Unit.
 */
package app.screens.home;

import R.ComposeUtils;
import R.Counter;
import R.ObservableState;

import com.up10.iptv.data.NetTest;
import com.up10.iptv.data.Parental;
import com.up10.iptv.data.RecentChannels;
import com.up10.iptv.ui.player.PlayerActivity;

import app.cast.CastManager;

import app.iptv.home.ScopeHolder;
import app.iptv.home.ScopeState;

import java.util.List;

import app.ui.browse.BrowseTab;

import app.epg.ChannelPlaybackHelper;

import app.ui.login.LoginScreenKt;

import app.ui3.ListItem;
import app.ui3.NetTestScreen;

import app.voice.VoiceController;

import functions.ClickAction;

import lang.Unit;

public final class DefaultValueProvider implements ClickAction {
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // The return type depends on kind: a state holder, a plain object, a boxed Long, null or
        // Unit. Each caller must cast according to the kind it chose.
        switch (this.kind) {
            case 0:
                return ComposeUtils.stateOf(false);

            case 1:
                return ComposeUtils.stateOf(BrowseTab.CHANNELS);

            case 2:
                return ComposeUtils.stateOf(false);

            case 3:
                return ComposeUtils.stateOf("");

            case 4: {
                float spacing = ChannelPlaybackHelper.DefaultSpacing;
                return null;
            }

            case 5:
                return ComposeUtils.stateOf(false);

            case 6:
                return ComposeUtils.stateOf(false);

            case 7:
                return ComposeUtils.stateOf("");

            case 8:
                return ComposeUtils.stateOf(false);

            case 9:
                return ComposeUtils.stateOf("user");

            case 10: {
                List messages = LoginScreenKt.loadingMessages;
                return unit;
            }

            case 11:
                return new ScopeState(new ScopeHolder());

            case 12: {
                ObservableState castState = CastManager.state;
                // Kinds 12 and 15 both toggle cast playback.
                CastManager.togglePlayPause();
                return unit;
            }

            case 13: {
                ObservableState castState = CastManager.state;
                CastManager.disconnect();
                return unit;
            }

            case 14: {
                ObservableState castState = CastManager.state;
                // Kind 14 seeks with -10000 and kind 16 with 10000, so the two differ only in the
                // sign of the argument.
                CastManager.seekTo(-10000L);
                return unit;
            }

            case 15: {
                ObservableState castState = CastManager.state;
                CastManager.togglePlayPause();
                return unit;
            }

            case 16: {
                ObservableState castState = CastManager.state;
                CastManager.seekTo(10000L);
                return unit;
            }

            case 17: {
                boolean finish = PlayerActivity.finishOnResume;
                return unit;
            }

            // Kinds 4 and 18 return null instead of a state holder.
            case 18:
                return null;

            case 19:
                return new Counter(0);

            case 20:
                return NetTest.INSTANCE.getProgress();

            case 21:
                Parental.INSTANCE.lockNow();
                return unit;

            case 22:
                RecentChannels.INSTANCE.clear();
                return unit;

            case 23: {
                List labels = NetTestScreen.labels;
                return unit;
            }

            case 24:
                return ComposeUtils.stateOf(ListItem.ACCOUNT);

            case 25:
                return ComposeUtils.stateOf(false);

            case 26:
                return ComposeUtils.stateOf(false);

            case 27:
                // Autoboxed to a Long holding the wall-clock time of this call, so each invocation
                // gives a new timestamp.
                return System.currentTimeMillis();

            case 28: {
                VoiceController voice = VoiceController.instance;
                VoiceController.stopVoice();
                return unit;
            }

            // Any kind outside 0 to 28 also stops voice, the same as kind 28.
            default: {
                VoiceController voice2 = VoiceController.instance;
                VoiceController.stopVoice();
                return unit;
            }
        }
    }
}
