/*
 * Passes a poster URL through W5.t_2.S three times, pairing the original, w1280 and w780 image
 * paths with the w342 path. A null URL returns null.
 */
package com.up10.iptv.data;

import kotlin.text.StringsKt;

public final class PosterUrl {
    public static final int $stable = 0;
    public static final PosterUrl INSTANCE = new PosterUrl();

    private PosterUrl() {
    }

    public final String small(String posterUrl) {
        if (posterUrl == null) {
            return null;
        }
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(posterUrl, "image.tmdb.org/t/p/original/", "image.tmdb.org/t/p/w342/", false), "image.tmdb.org/t/p/w1280/", "image.tmdb.org/t/p/w342/", false), "image.tmdb.org/t/p/w780/", "image.tmdb.org/t/p/w342/", false);
    }
}
