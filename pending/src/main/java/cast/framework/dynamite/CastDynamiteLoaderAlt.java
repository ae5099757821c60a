/*
 * Second proxy with the same request layout as the callback variant above: the caller's CastEntry,
 * the fixed module string, the version, then a callback CastEntry. Its two methods differ only in
 * the code handed to Y (2 and 3); each reads one strong binder from the reply, wraps it with
 * CastEntry.asInterface and recycles the reply.
 */
package cast.framework.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import p4.CastEntry;
import p4.CastInterface;
import u4.ParcelHelper;

public final class CastDynamiteLoaderAlt extends com.google.android.gms.internal.cast.a_2 {
    public final CastInterface createCastContextAlt(
            CastEntry context, int version, CastEntry callback) throws RemoteException {
        Parcel ctx = c0();
        ParcelHelper.writeStrongInterface(ctx, context);
        ctx.writeString("com.google.android.gms.cast.framework.dynamite");
        ctx.writeInt(version);
        ParcelHelper.writeStrongInterface(ctx, callback);
        Parcel resp = Y(ctx, 2);
        CastInterface result = CastEntry.asInterface(resp.readStrongBinder());
        resp.recycle();
        return result;
    }

    public final CastInterface createCastSessionAlt(
            CastEntry context, int version, CastEntry callback) throws RemoteException {
        Parcel ctx = c0();
        ParcelHelper.writeStrongInterface(ctx, context);
        ctx.writeString("com.google.android.gms.cast.framework.dynamite");
        ctx.writeInt(version);
        // The callback binder goes last, after the version, in the same position as in
        // createCastContextAlt.
        ParcelHelper.writeStrongInterface(ctx, callback);
        Parcel resp = Y(ctx, 3);
        CastInterface result = CastEntry.asInterface(resp.readStrongBinder());
        resp.recycle();
        return result;
    }

    public CastDynamiteLoaderAlt(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }
}
