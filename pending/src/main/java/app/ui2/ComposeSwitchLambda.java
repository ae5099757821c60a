/*
 * One two-argument function class serving five composable calls, chosen by $variant: seeAllButton,
 * gameCard, licenseLabel, paymentFrame, and playbackPanel for every other value. $onSeeAll carries
 * whichever object the chosen call needs and is cast at use, $size supplies the float, and $text
 * holds the flags int, whose lowest bit is forced on before R.A_2.H.
 */
package app.ui2;

import app.epg.ChannelPlaybackHelper;
import app.games.GamesScreenKt;
import app.iptv.home.UiHelpers2;
import app.pix.LicenseScreenKt;
import app.pix.PixPaymentScreen;
import com.up10.iptv.data.Game;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeSwitchLambda implements Function2 {
    public final int $variant;
    public final float $size;
    public final Object $onSeeAll;
    public final int $text;

    public ComposeSwitchLambda(float f, Object obj, int i, int i2) {
        this.$variant = i2;
        this.$size = f;
        this.$onSeeAll = obj;
        this.$text = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        // The stored object must match the variant: 0 needs a Function0, 1 a Game, 2 a String, 3
        // an N5.f_2, and any other value a d0.p_2; a mismatch throws ClassCastException.
        switch (this.$variant) {
            case 0:
                UiHelpers2.seeAllButton(this.$size, (Function0) this.$onSeeAll, composer, R.A_2.H(this.$text | 1));
                return Unit.INSTANCE;
            case 1:
                GamesScreenKt.gameCard((Game) this.$onSeeAll, this.$size, composer, R.A_2.H(this.$text | 1));
                return Unit.INSTANCE;
            case 2:
                LicenseScreenKt.licenseLabel((String) this.$onSeeAll, this.$size, composer, R.A_2.H(this.$text | 1));
                return Unit.INSTANCE;
            case 3:
                PixPaymentScreen.paymentFrame(this.$size, (N5.f_2) this.$onSeeAll, composer, R.A_2.H(this.$text | 1));
                return Unit.INSTANCE;
            default:
                ChannelPlaybackHelper.playbackPanel(this.$size, (d0.p_2) this.$onSeeAll, composer, R.A_2.H(this.$text | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes the object before the float, unlike the other constructor; both set identical fields.
     */
    public ComposeSwitchLambda(Object obj, float f, int i, int i2) {
        this.$variant = i2;
        this.$onSeeAll = obj;
        this.$size = f;
        this.$text = i;
    }
}
