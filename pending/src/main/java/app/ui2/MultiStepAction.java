/*
 * Callback whose b() runs one of three step sequences, chosen by mode, over two shared states and
 * a holder. Mode 0 clears first to an empty string, sets second to TRUE and passes holder to
 * d.b_2.G. Modes 1 and 2 cancel a job held in first and reset second and holder, and modes 3 and
 * above hand all three to PlayerScreens.advanceOrFinish. The two constructors differ only in
 * parameter order.
 */
package app.ui2;

import app.ui.login.LoginScreenKt;
import app.elbezo.PlayerScreens;

import java.util.List;

public final class MultiStepAction implements N5.a_2 {
    public final int mode;
    public final R.h0_2 holder;
    public final R.i0_2 first;
    public final R.i0_2 second;

    public MultiStepAction(R.h0_2 holder, R.i0_2 first, R.i0_2 second, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        R.i0_2 second = this.second;
        R.i0_2 first = this.first;
        R.h0_2 holder = this.holder;
        switch (this.mode) {
            case 0:
                first.setValue("");
                second.setValue(Boolean.TRUE);
                d.b_2.G((R.n0_2) holder, 1);
                return unit;
            case 1:
                List messages = LoginScreenKt.loadingMessages;
                // Here first must hold a Y5.b0_2 or null, unlike mode 0 where it holds text; a
                // null job skips d(null), but the resets still run.
                Y5.b0_2 job = (Y5.b0_2) first.getValue();
                if (job != null) {
                    job.d(null);
                }
                LoginScreenKt.setBooleanState(second, false);
                LoginScreenKt.setIntState(holder, 0);
                return unit;
            case 2:
                List retryMessages = LoginScreenKt.loadingMessages;
                Y5.b0_2 retryJob = (Y5.b0_2) first.getValue();
                if (retryJob != null) {
                    retryJob.d(null);
                }
                LoginScreenKt.setBooleanState(second, false);
                LoginScreenKt.setIntState(holder, 0);
                return unit;
            case 3:
                PlayerScreens.advanceOrFinish(holder, first, second);
                return unit;
            default:
                PlayerScreens.advanceOrFinish(holder, first, second);
                return unit;
        }
    }

    public MultiStepAction(R.i0_2 first, R.i0_2 second, R.h0_2 holder, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.holder = holder;
    }
}
