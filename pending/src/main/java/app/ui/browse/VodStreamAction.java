package app.ui.browse;

import com.up10.iptv.data.VodStream;

/**
 * A no-argument callback that passes the captured VodStream to the captured one-argument callback.
 * Every kind does the same, and A5.p_2.a is returned in place of the callback's own result.
 */
public final class VodStreamAction implements N5.a_2 {
    public final int kind;
    public final N5.c_2 callback;
    public final VodStream stream;

    public VodStreamAction(N5.c_2 function1, VodStream vodStream, int i) {
        this.kind = i;
        this.callback = function1;
        this.stream = vodStream;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.stream);
                return A5.p_2.a;
            default:
                this.callback.invoke(this.stream);
                return A5.p_2.a;
        }
    }
}
