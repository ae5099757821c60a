/*
 * Maps an index to one of ten value providers so a single N5.a_2 type can back many lazy values.
 * b() calls the chosen provider each time it runs. Any index above 8 falls to the default branch,
 * which SignalMemory uses through index 9 for its preferences.
 */
package com.up10.iptv.data;

public final class LazyProvider implements N5.a_2 {
    // selects which value b() provides
    public final int $r8$classId;

    public LazyProvider(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final Object b() {
        switch (this.$r8$classId) {
            case 0:
                return ChannelFrames.framesDirectory();
            case 1:
                return IptvRepository.catalogDir();
            case 2:
                return IptvRepository.infoCacheDir();
            case 3:
                return ListaSite.isPelaHomeReal();
            case 4:
                return NetTest.HttpMeter.sharedClient();
            case 5:
                return ProgramImages.loadCacheMap();
            case 6:
                return Recommender.loadMovieGenres();
            case 7:
                return SafeDns.isSecureDnsEnabled();
            case 8:
                return SafeDns.sharedClient();
            default:
                return SignalMemory.defaultPrefs();
        }
    }
}
