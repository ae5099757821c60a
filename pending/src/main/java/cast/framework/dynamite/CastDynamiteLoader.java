/*
 * Client-side proxy that builds request parcels for a remote cast framework object and turns each
 * reply into a CastInterface. Every method follows one sequence: take a parcel from c0, write the
 * caller's CastEntry as a strong binder, write the fixed module string, write its own extra
 * values, hand the parcel to Y with its own integer code, then read one strong binder from the
 * reply and wrap it with CastEntry.asInterface.
 */
package cast.framework.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import p4.CastEntry;
import p4.CastInterface;
import u4.ParcelHelper;

public final class CastDynamiteLoader extends com.google.android.gms.internal.cast.a_2 {
    public final CastInterface createCastContext(CastEntry context, int version) throws RemoteException {
        Parcel ctx = c0();
        ParcelHelper.writeStrongInterface(ctx, context);
        // Parcel values are read back in the order written, so this sequence of binder, string and
        // int must match what the reader expects; reordering shifts every later field.
        ctx.writeString("com.google.android.gms.cast.framework.dynamite");
        ctx.writeInt(version);
        // Each method passes its own code to Y (2, 8, 4 and 7 in this class), so a copied method
        // must change this value too.
        Parcel resp = Y(ctx, 2);
        CastInterface result = CastEntry.asInterface(resp.readStrongBinder());
        // The binder is read before the reply is recycled; reading afterwards would use a parcel
        // already handed back.
        resp.recycle();
        return result;
    }

    public final CastInterface createCastContextWithCallback(
            CastEntry context, int version, CastEntry callback) throws RemoteException {
        Parcel ctx = c0();
        ParcelHelper.writeStrongInterface(ctx, context);
        ctx.writeString("com.google.android.gms.cast.framework.dynamite");
        ctx.writeInt(version);
        ParcelHelper.writeStrongInterface(ctx, callback);
        Parcel resp = Y(ctx, 8);
        CastInterface result = CastEntry.asInterface(resp.readStrongBinder());
        resp.recycle();
        return result;
    }

    public final CastInterface createCastSession(CastEntry context, int version) throws RemoteException {
        Parcel ctx = c0();
        ParcelHelper.writeStrongInterface(ctx, context);
        ctx.writeString("com.google.android.gms.cast.framework.dynamite");
        ctx.writeInt(version);
        Parcel resp = Y(ctx, 4);
        CastInterface result = CastEntry.asInterface(resp.readStrongBinder());
        resp.recycle();
        return result;
    }

    public final CastInterface createCastSessionWithTimeout(
            CastEntry context, boolean flag, long timeout) throws RemoteException {
        Parcel ctx = c0();
        ParcelHelper.writeStrongInterface(ctx, context);
        ctx.writeString("com.google.android.gms.cast.framework.dynamite");
        // The boolean is written as an int, 1 for true and 0 for false, so the reader must decode
        // it as an int.
        ctx.writeInt(flag ? 1 : 0);
        ctx.writeLong(timeout);
        Parcel resp = Y(ctx, 7);
        CastInterface result = CastEntry.asInterface(resp.readStrongBinder());
        resp.recycle();
        return result;
    }

    public CastDynamiteLoader(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }
}
