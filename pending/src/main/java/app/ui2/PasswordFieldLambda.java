/*
 * Builds parts of a password field, with $$dirty used as a variant selector and $state as the
 * shared MutableState. Variant 0 draws a clear icon whose click runs an AiStateResetter on the
 * state; variant 1 picks a show or hide icon from the state's Boolean; the default draws an
 * O.R0_2.c element that nests a variant-1 instance as its content and runs a FlagSetterAction on
 * the same state when clicked.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.errors.ExceptionMerger;
import app.icons.IntClamp;
import app.theme.VisibilityIcons;
import app.ui3.FlagSetterAction;
import com.up10.iptv.actions.AiStateResetter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PasswordFieldLambda implements Function2 {
    public final int $$dirty;
    public final MutableState $state;

    public PasswordFieldLambda(int i, MutableState mutableState) {
        this.$$dirty = i;
        this.$state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$$dirty) {
            case 0: {
                R.s_2 composer = (R.s_2) obj;
                // Drawing is skipped only when the low two bits of the second argument equal 2 and
                // composer.E() returns true, in which case composer.V() runs instead; 6 & 3 = 2
                // consults E(), while 7 & 3 = 3 always draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    q0.e icon = IntClamp.clearIcon();
                    d0.m_2 modifier = d0.m_2.a;
                    // The b0 call with its fixed key and the p(false) after the lookup enclose the
                    // P() and m0 pair; keep them together.
                    composer.b0(1752430354);
                    MutableState state = this.$state;
                    boolean changed = composer.f(state);
                    Object object = composer.P();
                    // Remembered click handler, recreated when the state changes
                    if (changed || object == R.l_2.a) {
                        object = new AiStateResetter(19, state);
                        composer.m0(object);
                    }
                    Function0 onClick = (Function0) object;
                    composer.p(false);
                    O.E_2.a(icon, "Limpar", androidx.compose.foundation.a_2.f(modifier, false, null, onClick, 7), 0L, composer, 48, 8);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                R.s_2 composer = (R.s_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    State state = this.$state;
                    // $state must hold a non-null Boolean: true shows visibilityIcon with
                    // "Esconder senha", false shows visibilityOffIcon with "Mostrar senha".
                    O.E_2.a(((Boolean) state.getValue()).booleanValue() ? ExceptionMerger.visibilityIcon() : VisibilityIcons.visibilityOffIcon(), ((Boolean) state.getValue()).booleanValue() ? "Esconder senha" : "Mostrar senha", null, 0L, composer, 0, 12);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                R.s_2 composer = (R.s_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.E()) {
                    composer.b0(-1943487618);
                    Object object = composer.P();
                    R.b0_2 empty = R.l_2.a;
                    MutableState state = this.$state;
                    // Unlike variant 0 there is no composer.f check here, so a new
                    // FlagSetterAction is made only when P() returns R.l_2.a.
                    if (object == empty) {
                        object = new FlagSetterAction(7, state);
                        composer.m0(object);
                    }
                    Function0 onClick = (Function0) object;
                    composer.p(false);
                    // The same $state object goes to both the click handler and the nested
                    // variant-1 content, so both act on one state.
                    O.R0_2.c(onClick, androidx.compose.ui.platform.a_2.a(d0.m_2.a, "srv-ver-senha"), false, null, null, Z.g_2.d(1258274030, new PasswordFieldLambda(1, state), composer), composer, 196662, 28);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
