/*
 * Holds static state: a loading flag created through R.A_2.w starting at FALSE, a Handler bound to
 * the main thread's looper, and a D0.p_2 executor.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

public abstract class LoadingState {
    public static final R.q0_2 loading;
    public static final Handler mainHandler;
    public static final D0.p_2 executor;
    public static long lastUpdateMillis;

    static {
        Boolean initial = Boolean.FALSE;
        loading = R.A_2.w(initial);
        mainHandler = new Handler(Looper.getMainLooper());
        executor = new D0.p_2(5);
    }

    public static boolean isLoading() {
        // Unboxes the flag, so a null value here would throw.
        return (Boolean) loading.getValue();
    }
}
