package results;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import e2.r_2;

import g4.l_2;

public final class ActivityResult extends k4.a_2 implements l_2 {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new r_2(23);
    public final Intent data;
    public final int resultCode;
    public final int statusCode;

    public ActivityResult(int statusCode, int resultCode, Intent data) {
        this.statusCode = statusCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final Status a() {
        // Only resultCode decides the status, and statusCode and data are ignored here. For
        // example, resultCode 0 with any statusCode yields Status.o, while resultCode -1 yields
        // Status.q.
        return this.resultCode == 0 ? Status.o : Status.q;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = i6.a_2.H(parcel, 20293);
        i6.a_2.J(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        i6.a_2.J(parcel, 2, 4);
        parcel.writeInt(this.resultCode);
        i6.a_2.C(parcel, 3, this.data, i);
        i6.a_2.I(parcel, headerStart);
    }
}
