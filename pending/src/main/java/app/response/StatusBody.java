/*
 * Body that carries only an integer status code.
 */
package app.response;

import app.iptv.home.StreamingUiKt;

public final class StatusBody extends StreamingUiKt {
    public final int code;

    public StatusBody(int i) {
        this.code = i;
    }
}
