/*
 * Service client built on the a_2 base class. Its constructor passes the context, the looper, the
 * constant 270, the container and two connection listeners to the super constructor and keeps the
 * options. Its overrides return fixed values: an integer, a feature array, an empty Bundle, two
 * strings and true. Only n does real work, turning the binder it receives into a TelemetryStub.
 */
package telemetry;

import AppContainer.AppContainer;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import connection.ConnectionListener;

import features.ApiFeature;

import featuresets.TelemetryFeatures;

import options.TelemetryOptions;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a_2 {
    /**
     * Only q reads this field, and it only null-checks it.
     */
    public final TelemetryOptions options;

    public TelemetryServiceClient(
            Context context, Looper looper, AppContainer container,
            TelemetryOptions options, ConnectionListener callbacks1, ConnectionListener callbacks2) {
        super(
            context,
            looper,
            270,
            container,
            callbacks1,
            callbacks2
        );
        this.options = options;
    }

    @Override
    public final int e() {
        return 203400000;
    }

    @Override
    public final IInterface n(IBinder iBinder) {
        TelemetryStub stub;
        // A null binder gives null rather than a stub.
        if (iBinder == null) {
            stub = null;
        } else {
            // queryLocalInterface returns an object only when the binder's implementation is local
            // to this process; otherwise a new TelemetryStub wraps the binder using the same
            // descriptor string that s returns.
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            stub = local instanceof TelemetryStub ? (TelemetryStub) local
                    : new TelemetryStub(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
        }
        return stub;
    }

    @Override
    public final ApiFeature[] o() {
        return TelemetryFeatures.features;
    }

    @Override
    public final Bundle q() {
        // Throws NullPointerException if options is null; otherwise the returned Bundle is always
        // empty.
        this.options.getClass();
        return new Bundle();
    }

    @Override
    public final String s() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String t() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean u() {
        return true;
    }
}
