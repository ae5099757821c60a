/*
 * A no-argument callback whose behaviour is picked by kind. Kinds 0 to 3 just run the target as
 * another callback and return unit. Any other kind treats the target as a t0_2 and indexes the
 * entries of its list a into a q.G_2 map, which is returned wrapped in a T.a_2.
 */
package com.up10.iptv.actions;

import R.t0_2;

import java.util.ArrayList;
import java.util.List;

public final class AiResultMerger implements N5.a_2 {
    public final int kind;
    public final Object target;

    public AiResultMerger(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    ((N5.a_2) target).b();
                    return unit;
                }
            case 1:
                {
                    ((N5.a_2) target).b();
                    return unit;
                }
            case 2:
                {
                    ((N5.a_2) target).b();
                    return unit;
                }
            case 3:
                {
                    ((N5.a_2) target).b();
                    return unit;
                }
            default:
                {
                    // Groups the entries by key; entries sharing a key are collected into one list.
                    t0_2 source = (t0_2) target;
                    // The entry count is passed as the map's starting size.
                    int size = source.a.size();
                    q.G_2 grouped = new q.G_2(size);
                    ArrayList items = source.a;
                    int count = items.size();
                    for (int i = 0; i < count; i++) {
                        R.X_2 entry = (R.X_2) items.get(i);
                        Object value = entry;
                        Object extra = entry.b;
                        int id = entry.a;
                        Object key;
                        // An entry with extra data is keyed by an R.W_2 of its id and that extra.
                        // An entry without extra data is keyed by its boxed id alone.
                        if (extra != null) {
                            key = new R.W_2(id, entry.b);
                        } else {
                            key = id;
                        }
                        // f gives the slot of a key that is present. For a missing key it gives a
                        // negative value whose bitwise complement is the slot to insert at, so
                        // index -4 means slot 3.
                        int index = grouped.f(key);
                        int absent;
                        if (index < 0) {
                            absent = 1;
                        } else {
                            absent = 0;
                        }
                        Object existing;
                        if (absent != 0) {
                            existing = null;
                        } else {
                            existing = grouped.c[index];
                        }
                        if (existing instanceof List && existing instanceof O5.a_2) {
                            boolean mutable = existing instanceof O5.c_2;
                        }
                        // The first entry for a key is stored bare. The second turns it into a
                        // q.B_2 holding both entries, and later entries are appended to that list.
                        // For example, three entries with id 7 and no extra map 7 to e1, then to
                        // [e1, e2], then to [e1, e2, e3].
                        if (existing != null) {
                            if (existing instanceof q.B_2) {
                                q.B_2 list = (q.B_2) existing;
                                list.a(value);
                                value = list;
                            } else {
                                Object[] empty = q.L.a;
                                q.B_2 list = new q.B_2(2);
                                list.a(existing);
                                list.a(value);
                                value = list;
                            }
                        }
                        // A new key is written into both the key array and the value array at its
                        // slot. An existing key only has its value replaced.
                        if (absent != 0) {
                            int slot = ~index;
                            grouped.b[slot] = key;
                            grouped.c[slot] = value;
                        } else {
                            grouped.c[index] = value;
                        }
                    }
                    // Within each group, entries keep the order they had in the source list.
                    return new T.a_2(grouped);
                }
        }
    }
}
