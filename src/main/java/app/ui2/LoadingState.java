/*
 * Holds static state: a loading flag created through mutableStateOf starting at FALSE and a Handler
 * bound to the main thread's looper.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class LoadingState {
    public static final MutableState<Boolean> loading;
    public static final Handler mainHandler;
    public static long lastUpdateMillis;

    static {
        Boolean initial = Boolean.FALSE;
        loading = SnapshotStateKt.mutableStateOf(initial, SnapshotStateKt.structuralEqualityPolicy());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isLoading() {
        // Unboxes the flag, so a null value here would throw.
        return (Boolean) loading.getValue();
    }
}
