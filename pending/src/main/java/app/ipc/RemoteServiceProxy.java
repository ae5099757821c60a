/*
 * Wraps an IBinder so it can be passed as a BinderInterface or an IInterface; asBinder returns
 * that same binder.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteServiceProxy implements BinderInterface, IInterface {

    public final IBinder remote;

    public RemoteServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
