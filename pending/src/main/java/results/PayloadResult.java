/*
 * Carries an integer code, a payload and an extra object as a Parcelable. It reports no Status,
 * unlike the other result types.
 */
package results;

import android.os.Parcel;
import android.os.Parcelable;

import e2.r_2;

import j4.n_2;

public final class PayloadResult extends k4.a_2 {

    public static final Parcelable.Creator<PayloadResult> CREATOR = new r_2(25);
    public final int code;
    public final n_2 extra;
    public final f4.a_2 payload;

    public PayloadResult(int code, f4.a_2 payload, n_2 extra) {
        this.code = code;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = i6.a_2.H(parcel, 20293);
        i6.a_2.J(parcel, 1, 4);
        parcel.writeInt(this.code);
        // Both nested objects receive the same flags value i that the caller passed in, written as
        // fields 2 and 3.
        i6.a_2.C(parcel, 2, this.payload, i);
        i6.a_2.C(parcel, 3, this.extra, i);
        i6.a_2.I(parcel, headerStart);
    }
}
