/*
 * A callback that runs one action chosen by kind, using target and argument. It can start a
 * search, copy card text into a state holder, feed a callback, toggle a category's parental lock,
 * or read a connection's frames to the end. The casts in each case fix what types target and
 * argument must have for that kind.
 */
package com.up10.iptv.actions;

import android.content.Context;

import app.ui2.CardInfo;
import com.up10.iptv.data.Category;
import com.up10.iptv.data.Parental;

import java.io.IOException;
import java.util.List;

public final class AiDispatchTask implements N5.a_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public AiDispatchTask(int kind, Object target, Object argument, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object b() {
        switch (kind) {
            case 0:
                // Kind 0 searches for the query string in the given Context, with false and true
                // as the flags.
                AiScreenKt.search$default(AiState.INSTANCE, (Context) this.target, (String) this.argument, false, true, 8);
                return A5.p_2.a;
            case 1:
                {
                    // Kind 1 copies the card's text into the state holder passed as the argument.
                    String text = ((CardInfo) this.target).text;
                    ((R.i0_2) this.argument).setValue(text);
                    return A5.p_2.a;
                }
            case 2:
                {
                    // Kind 2 takes B5.o_2.r0 of the list and hands the result to the callback
                    // passed as the argument.
                    Object item = B5.o_2.r0((List) this.target);
                    ((N5.c_2) this.argument).invoke(item);
                    return A5.p_2.a;
                }
            case 3:
                {
                    // Reads frames until the stream ends, then reports the outcome and closes the reader.
                    o6.n_2 connection = (o6.n_2) this.target;
                    o6.r_2 reader = (o6.r_2) this.argument;
                    try {
                        // The first read, with true, must succeed or the connection fails with an
                        // IOException about the SETTINGS preface. Later reads use false until one
                        // returns false.
                        if (!reader.a(true, this)) {
                            throw new IOException("Required SETTINGS preface not received");
                        }
                        while (reader.a(false, this)) {}
                    } catch (IOException e) {
                        // An I/O failure reports codes 2 and 2 together with the exception. It
                        // then closes the reader and returns normally instead of throwing.
                        connection.a(2, 2, e);
                        i6.c_2.d(reader);
                        return A5.p_2.a;
                    } catch (Throwable e) {
                        // Any other failure reports codes 3 and 3 with no cause, closes the
                        // reader, and is rethrown.
                        connection.a(3, 3, null);
                        i6.c_2.d(reader);
                        throw e;
                    }
                    // A clean end reports codes 1 and 9. On every path the outcome is reported
                    // first and the reader is closed after it.
                    connection.a(1, 9, null);
                    i6.c_2.d(reader);
                    return A5.p_2.a;
                }
            case 4:
                {
                    ((N5.c_2) this.target).invoke((String) this.argument);
                    return A5.p_2.a;
                }
            default:
                {
                    // The default kind toggles the parental lock for the argument string and the
                    // category's id.
                    Parental parental = Parental.INSTANCE;
                    String id = ((Category) this.target).getId();
                    parental.toggleLock((String) this.argument, id);
                    return A5.p_2.a;
                }
        }
    }

    /**
     * A shortcut for kind 0, with the context as target and the query as argument.
     */
    public AiDispatchTask(Context context, String query) {
        kind = 0;
        AiState aiState = AiState.INSTANCE;
        this.argument = query;
        this.target = context;
    }

    /**
     * Here the argument comes first and the kind second, unlike the four-argument constructor.
     */
    public AiDispatchTask(Object argument, int kind, Object target) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }
}
