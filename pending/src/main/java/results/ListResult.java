package results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import e2.r_2;

import g4.l_2;

import java.util.ArrayList;

public final class ListResult extends k4.a_2 implements l_2 {

    public static final Parcelable.Creator<ListResult> CREATOR = new r_2(24);
    public final ArrayList items;
    public final String title;

    public ListResult(String title, ArrayList items) {
        this.items = items;
        this.title = title;
    }

    @Override
    public final Status a() {
        // Only the title decides the status. A null title yields Status.q even when items has
        // entries, and an empty list with a title still yields Status.o.
        return this.title != null ? Status.o : Status.q;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = i6.a_2.H(parcel, 20293);
        i6.a_2.E(parcel, 1, this.items);
        i6.a_2.D(parcel, 2, this.title);
        i6.a_2.I(parcel, headerStart);
    }
}
