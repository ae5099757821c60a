/*
 * Body subtype that carries no fields or data at all.
 */
package app.response;

import app.iptv.home.StreamingUiKt;

public final class EmptyBody extends StreamingUiKt {
}
