/*
 * Wraps one of two composable calls behind a two-argument function: the first constructor fixes
 * $$dirty at 0 and renders UiHelpers2.mediaCard, the second fixes it at 1 and renders
 * StreamingUiKt.titleLogo. Fields are reused across both, so their names fit only loosely; invoke
 * casts each field back to the type its variant stored.
 */
package app.ui2;

import app.iptv.home.StreamingUiKt;
import app.iptv.home.UiHelpers2;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaPair implements Function2 {
    public final int $$dirty;
    public final Object $title;
    public final boolean $subtitle;
    public final int $$changed;
    public final int $$changed1;
    public final float $action;
    public final float $largeIconSize;
    public final Function $onEdit;
    public final Object $onFavorite;
    public final Object $onDelete;
    public final Object $onSettings;

    /**
     * Parameter order differs from the field names: the three Function0 values fill $onFavorite,
     * $onDelete and $onSettings, then the boolean lands in $subtitle and the last Function0 in
     * $onEdit.
     */
    public ComposeLambdaPair(ChannelItem channelItem, float f, float f2, Function0 function0, Function0 function02, Function0 function03, boolean z, Function0 function04, int i, int i2) {
        this.$$dirty = 0;
        this.$title = channelItem;
        this.$action = f;
        this.$largeIconSize = f2;
        this.$onFavorite = function0;
        this.$onDelete = function02;
        this.$onSettings = function03;
        this.$subtitle = z;
        this.$onEdit = function04;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    /**
     * Here $onFavorite and $onDelete hold strings, $onSettings a d0.p_2 and $onEdit a Z.f_2,
     * matching the casts in the default branch.
     */
    public ComposeLambdaPair(String str, String str2, boolean z, String str3, float f, float f2, d0.p_2 modifier, Z.f_2 content, int i, int i2) {
        this.$$dirty = 1;
        this.$title = str;
        this.$onFavorite = str2;
        this.$subtitle = z;
        this.$onDelete = str3;
        this.$action = f;
        this.$largeIconSize = f2;
        this.$onSettings = modifier;
        this.$onEdit = content;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any $$dirty other than 0 takes the titleLogo branch; in both branches $$changed gets its
        // lowest bit set before R.A_2.H, while $$changed1 passes unchanged.
        switch (this.$$dirty) {
            case 0: {
                R.s_2 composer = (R.s_2) obj;
                UiHelpers2.mediaCard((ChannelItem) this.$title, this.$action, this.$largeIconSize, (Function0) this.$onFavorite, (Function0) this.$onDelete, (Function0) this.$onSettings, this.$subtitle, (Function0) this.$onEdit, composer, R.A_2.H(this.$$changed | 1), this.$$changed1);
                return Unit.INSTANCE;
            }
            default: {
                R.s_2 composer = (R.s_2) obj;
                StreamingUiKt.titleLogo((String) this.$title, (String) this.$onFavorite, this.$subtitle, (String) this.$onDelete, this.$action, this.$largeIconSize, (d0.p_2) this.$onSettings, (Z.f_2) this.$onEdit, composer, R.A_2.H(this.$$changed | 1), this.$$changed1);
                return Unit.INSTANCE;
            }
        }
    }
}
