/*
 * Runs one of five UI actions, chosen by kind, on three untyped slots whose meaning differs per
 * kind. The actions store a card selection, report a stream's list position, toggle a favourite,
 * route a stream by whether it is being recorded, and shift the EPG offset toward the current
 * time. Every branch casts the slots to the types it expects and returns A5.p_2.a.
 */
package app.ui2;

import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LibraryStore;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Program;
import com.up10.iptv.data.SettingsStore;
import com.up10.iptv.data.TitleClean;
import com.up10.iptv.rec.RecStatus;
import com.up10.iptv.rec.Recording;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public final class ActionHandler implements N5.a_2 {
    public final int kind;
    public final Object item;
    public final Object list;
    public final Object state;

    public ActionHandler(Object item, Object list, Object state, int kind) {
        this.kind = kind;
        this.item = item;
        this.list = list;
        this.state = state;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        Object stateValue = this.state;
        Object listValue = this.list;
        Object itemValue = this.item;
        switch (this.kind) {
            case 0: {
                A5.i_2 pair = new A5.i_2((CardItem) itemValue, listValue);
                ((R.i0_2) stateValue).setValue(pair);
                return unit;
            }
            case 1: {
                ArrayList list = (ArrayList) listValue;
                // indexOf compares with equals and gives -1 when the stream is absent, and that -1
                // is passed on unchanged with the list.
                Integer integer = Integer.valueOf(list.indexOf((LiveStream) stateValue));
                ((N5.e) itemValue).invoke(list, integer);
                return unit;
            }
            case 2: {
                List list = (List) listValue;
                Integer integer = Integer.valueOf(list.indexOf((LiveStream) stateValue));
                ((N5.e) itemValue).invoke(list, integer);
                return unit;
            }
            case 3: {
                IptvApp app2 = IptvApp.instance;
                LibraryStore store = P5.a_2.t();
                String key = (String) itemValue;
                // The favourite is toggled before isFav is read, so the published flag is the new
                // state; the shown title comes from the state callback applied to the list slot,
                // then cleaned by TitleClean.
                store.toggleFav(key);
                R.q0_2 observable = SelectionState.state;
                SelectionState.publishState(TitleClean.INSTANCE.display((String) ((N5.c_2) stateValue).invoke(listValue)), P5.a_2.t().isFav(key));
                return unit;
            }
            case 4: {
                IptvApp app = IptvApp.instance;
                b0.r_2 recordings = (b0.r_2) P5.a_2.z().n;
                boolean isCollection = recordings instanceof Collection;
                LiveStream stream = (LiveStream) itemValue;
                // An empty collection skips the search and falls back to the list slot; otherwise
                // the loop stops at the first recording with the same stream id whose status is
                // RECORDING.
                if (!isCollection || !recordings.isEmpty()) {
                    ListIterator iterator = recordings.listIterator();
                    Recording next;
                    do {
                        C0.q_2 cursor = (C0.q_2) iterator;
                        if (cursor.hasNext()) {
                            next = (Recording) cursor.next();
                        } else {
                            float listItemHeight = app.player2.N_2.a_3;
                            ((R.i0_2) listValue).setValue(stream);
                            return unit;
                        }
                    } while (next.getStreamId() != stream.getStreamId() || next.getStatus() != RecStatus.RECORDING);
                    // A matching active recording sends the stream to the state holder instead of
                    // the list holder.
                    float listItemHeight = app.player2.N_2.a_3;
                    ((R.i0_2) stateValue).setValue(stream);
                    return unit;
                }
                float listItemHeight = app.player2.N_2.a_3;
                ((R.i0_2) listValue).setValue(stream);
                return unit;
            }
            default: {
                // The change is the distance from the programme's midpoint to now, in hours
                // rounded to the nearest whole hour. For a programme from 10:00 to 12:00 viewed at
                // 14:00, 14 minus 11 gives 3, which is added to the stored offset before the
                // a.a_2.r call with -12 and 12.
                double now = System.currentTimeMillis();
                Program program = (Program) itemValue;
                long startMs = program.getStartMs();
                int hours = (int) Math.round((now - (program.getEndMs() + startMs) / 2.0) / 3.6E6);
                SettingsStore store = (SettingsStore) listValue;
                store.setEpgOffsetHours(a.a_2.r(store.getEpgOffsetHours() + hours, -12, 12));
                IptvApp app = IptvApp.instance;
                // The EPG data is cleared only after the new offset is stored, and the state
                // callback runs last.
                P5.a_2.A().clearEpg();
                ((N5.a_2) stateValue).b();
                return unit;
            }
        }
    }

    /**
     * Takes its last two objects in the opposite order, storing snapshot as state and state as
     * list, and ignores isSearch.
     */
    public ActionHandler(Object callback, Object snapshot, Object state, int kind, boolean isSearch) {
        this.kind = kind;
        this.item = callback;
        this.state = snapshot;
        this.list = state;
    }
}
