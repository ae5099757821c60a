/*
 * A ServiceConnection whose callbacks do nothing, for service bindings that need a connection
 * object but no reaction to connect or disconnect.
 */
package app.voice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class EmptyServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
