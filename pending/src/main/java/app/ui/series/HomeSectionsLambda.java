/*
 * Builds the home screen's row sections and hands them, with remembered callbacks, to
 * HomeScreenKt.HomeContent, in one of two modes picked by kind: series when kind is 0 and movies
 * otherwise. Each mode turns the shared lists into titled HomeSection rows. It resolves the
 * highlight entries from HighlightsRepository against itemsById and reads recentState and
 * listState for the current frame. It then wires LibraryStore-backed actions. Composer groups and
 * remembered values are opened and closed in a fixed order on every run, so the slots line up
 * between recompositions.
 */
package app.ui.series;

import R.Composer;
import R.ComposerEmpty;
import runtime.Composers;
import runtime.MutableState;
import runtime.State;

import app.ui2.HomeSection;
import app.player2.ItemSelector;
import app.player.PlayerIcons;
import app.util.functions.ComposableLambda;
import app.util.functions.ComposableLambdaKt;
import app.movies.LibraryRowComposable;
import app.movies.LibraryStoreAction;
import app.movies.RegexFinder;
import app.movies.StreamKeySelector;
import app.movies.VodPrefetcher;
import app.ui.login.StateSetter;
import app.iptv.home.HomeScreenKt;
import helpers.ComposerGroups;
import misc.IntClamp;
import dimens.Dimens;
import services.ServiceLocator;
import graphics.Color2;
import graphics.SolidColor;
import vector.ImageVector;
import vector.ImageVectorBuilder;
import vector.VectorDefaults;
import paths.PathBuilder;
import merge.ExceptionMerger;
import collections.CollectionsKt;
import collections.EmptyLists;
import collections.ListIndexes;
import stdlib.Unit;
import functions.Function1;
import functions.Function2;
import text.StringMatchUtils;

import com.up10.iptv.data.Highlights;
import com.up10.iptv.data.HighlightsRepository;
import com.up10.iptv.data.LibraryStore;
import com.up10.iptv.data.SeriesItem;
import com.up10.iptv.data.VodStream;
import com.up10.iptv.data.WatchEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HomeSectionsLambda implements Function2 {
    /**
     * Selects the branch in invoke: 0 runs the series layout and every other value runs the movie
     * layout. Each constructor fixes it, so an instance always renders the same mode.
     */
    public final int kind;
    public final ArrayList continueWatching;
    public final ArrayList recentlyWatched;
    public final ArrayList favorites;
    /**
     * Holds SeriesItem objects in the series mode, where they feed the new-episodes scan. In the
     * movie mode it is the list passed first to HomeContent.
     */
    public final List items;
    public final LibraryStore libraryStore;
    public final Set ids;
    /**
     * Read twice per composition. Its list becomes a section's rows, and when that list is empty
     * the extra continue-watching content is left out (null).
     */
    public final MutableState recentState;
    /**
     * Lookup table used to turn highlight entries into the app's own objects. Series look it up by
     * series id and movies by RegexFinder.streamKey, so the key type depends on the mode.
     */
    public final Map itemsById;
    public final MutableState listState;
    /**
     * Passed first to HomeContent in the series mode. In the movie mode it goes only to
     * LibraryRowComposable.
     */
    public final List otherItems;
    public final MutableState selectionState;

    /**
     * Movie-mode constructor: kind becomes 1. Its parameter order differs from the series
     * constructor below, so arguments must be matched by position with care.
     */
    public HomeSectionsLambda(ArrayList continueWatching, ArrayList recentlyWatched, ArrayList favorites, List items, LibraryStore libraryStore, Set ids, MutableState recentState, Map itemsById, MutableState listState, List otherItems, MutableState selectionState) {
        this.kind = 1;
        this.continueWatching = continueWatching;
        this.recentlyWatched = recentlyWatched;
        this.favorites = favorites;
        this.items = items;
        this.libraryStore = libraryStore;
        this.ids = ids;
        this.recentState = recentState;
        this.itemsById = itemsById;
        this.listState = listState;
        this.otherItems = otherItems;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ComposerEmpty empty = Composers.EMPTY;
        LibraryStore libraryStore = this.libraryStore;
        MutableState selectionState = this.selectionState;
        State listState = this.listState;
        Map itemsById = this.itemsById;
        Iterable emptyList = EmptyLists.INSTANCE;
        ArrayList favorites = this.favorites;
        ArrayList recentlyWatched = this.recentlyWatched;
        ArrayList continueWatching = this.continueWatching;
        MutableState recentState = this.recentState;
        switch (this.kind) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    // Low two flag bits equal to 2 means no input changed; if the composer also
                    // allows skipping, the whole group is skipped and nothing is rebuilt.
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ImageVector continueIcon = IntClamp.continueIcon();
                        HomeSection continueSection = new HomeSection("Continuar assistindo", continueWatching, continueIcon);
                        // Builds the "new episodes" icon once and caches it
                        ImageVector cachedIcon = ExceptionMerger.fiberNewIcon;
                        // The cache is a static field, so once any instance has built the icon,
                        // every later composition reuses it without rebuilding the path.
                        if (cachedIcon == null) {
                            // Declares a 24 by 24 viewport and a 24 by 24 default size, so the
                            // path coordinates below live in a 0–24 space.
                            ImageVectorBuilder builder = new ImageVectorBuilder("Filled.FiberNew", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = VectorDefaults.DEFAULT_FILL_TYPE;
                            long color = Color2.BLACK;
                            SolidColor fill = new SolidColor(color);
                            PathBuilder path = new PathBuilder(3);
                            path.moveTo(20.0F, 4.0F);
                            path.horizontalLineTo(4.0F);
                            path.curveTo(2.89F, 4.0F, 2.01F, 4.89F, 2.01F, 6.0F);
                            path.lineTo(2.0F, 18.0F);
                            path.curveToRelative(0.0F, 1.11F, 0.89F, 2.0F, 2.0F, 2.0F);
                            path.horizontalLineToRelative(16.0F);
                            path.curveToRelative(1.11F, 0.0F, 2.0F, -0.89F, 2.0F, -2.0F);
                            path.verticalLineTo(6.0F);
                            path.curveTo(22.0F, 4.89F, 21.11F, 4.0F, 20.0F, 4.0F);
                            path.close();
                            path.moveTo(8.5F, 15.0F);
                            path.horizontalLineTo(7.3F);
                            path.lineToRelative(-2.55F, -3.5F);
                            path.verticalLineTo(15.0F);
                            path.horizontalLineTo(3.5F);
                            path.verticalLineTo(9.0F);
                            path.horizontalLineToRelative(1.25F);
                            path.lineToRelative(2.5F, 3.5F);
                            path.verticalLineTo(9.0F);
                            path.horizontalLineTo(8.5F);
                            path.verticalLineTo(15.0F);
                            path.close();
                            path.moveTo(13.5F, 10.26F);
                            path.horizontalLineTo(11.0F);
                            path.verticalLineToRelative(1.12F);
                            path.horizontalLineToRelative(2.5F);
                            path.verticalLineToRelative(1.26F);
                            path.horizontalLineTo(11.0F);
                            path.verticalLineToRelative(1.11F);
                            path.horizontalLineToRelative(2.5F);
                            path.verticalLineTo(15.0F);
                            path.horizontalLineToRelative(-4.0F);
                            path.verticalLineTo(9.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.verticalLineTo(10.26F);
                            path.close();
                            path.moveTo(20.5F, 14.0F);
                            path.curveToRelative(0.0F, 0.55F, -0.45F, 1.0F, -1.0F, 1.0F);
                            path.horizontalLineToRelative(-4.0F);
                            path.curveToRelative(-0.55F, 0.0F, -1.0F, -0.45F, -1.0F, -1.0F);
                            path.verticalLineTo(9.0F);
                            path.horizontalLineToRelative(1.25F);
                            path.verticalLineToRelative(4.51F);
                            path.horizontalLineToRelative(1.13F);
                            path.verticalLineTo(9.99F);
                            path.horizontalLineToRelative(1.25F);
                            path.verticalLineToRelative(3.51F);
                            path.horizontalLineToRelative(1.12F);
                            path.verticalLineTo(9.0F);
                            path.horizontalLineToRelative(1.25F);
                            path.verticalLineTo(14.0F);
                            path.close();
                            // All four closed subpaths share one node list and one solid black
                            // fill, so they render as a single filled shape.
                            ImageVectorBuilder.addPath(builder, path.nodes, 0, fill);
                            cachedIcon = builder.build();
                            ExceptionMerger.fiberNewIcon = cachedIcon;
                        }
                        // An item counts as having new episodes only when the store holds a watch
                        // entry for its series and its parsed last-modified time is later than
                        // that entry's update time.
                        ArrayList newEpisodes = new ArrayList<>();
                        Iterator iterator = this.items.iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            SeriesItem item = (SeriesItem) next;
                            WatchEntry entry = libraryStore.lastOfSeries(item.getSeriesId());
                            String lastModified = item.getLastModified();
                            Long seconds;
                            Long modifiedAt;
                            // A null or unparsable lastModified leaves modifiedAt null, which
                            // keeps the item out. A parsed value is treated as seconds and scaled
                            // by 1000 before the comparison.
                            if (lastModified != null && (seconds = StringMatchUtils.parseTimestamp(lastModified)) != null) {
                                modifiedAt = seconds * 1000;
                            } else {
                                modifiedAt = null;
                            }
                            // Example: a parsed value of 1000 gives modifiedAt 1,000,000. An entry
                            // updated at 999,999 lets the item in; one updated at 1,000,000 keeps
                            // it out, because the test is strictly greater.
                            if (entry != null && modifiedAt != null && modifiedAt > entry.getUpdatedAt()) {
                                newEpisodes.add(next);
                            }
                        }
                        // Caps the row at the first 40 matches, in the order of items.
                        List newEpisodesList = CollectionsKt.take(newEpisodes, 40);
                        HomeSection newEpisodesSection = new HomeSection("Novos episódios", newEpisodesList, cachedIcon);
                        ImageVector recentIcon = ServiceLocator.sectionIcon();
                        List recent = (List) recentState.getValue();
                        HomeSection recentSection = new HomeSection("Atualizadas recentemente", recent, recentIcon);
                        ImageVector watchedIcon = PlayerIcons.recentlyWatchedIcon();
                        HomeSection watchedSection = new HomeSection("Assistidas recentemente", recentlyWatched, watchedIcon);
                        ImageVector favoritesIcon = Dimens.favoritesIcon();
                        // Fixes the series row order: continue watching, new episodes, recently
                        // updated, recently watched, favorites.
                        List listOf = ListIndexes.listOf(new HomeSection[]{continueSection, newEpisodesSection, recentSection, watchedSection, new HomeSection("Favoritos", favorites, favoritesIcon)});
                        Highlights data = HighlightsRepository.INSTANCE.getData();
                        Iterable series;
                        if (data != null) {
                            series = data.getSeries();
                        } else {
                            series = null;
                        }
                        // A missing highlights payload or a null series list both become the empty
                        // list, so the loop simply adds nothing.
                        Iterable source = series == null ? emptyList : series;
                        ArrayList highlighted = new ArrayList<>();
                        // Highlight entries are only references. Each is replaced by the matching
                        // object from itemsById, and ids with no match are dropped, so only known
                        // series are shown.
                        for (SeriesItem item : (Iterable<SeriesItem>) source) {
                            SeriesItem found = (SeriesItem) itemsById.get(item.getSeriesId());
                            if (found != null) {
                                highlighted.add(found);
                            }
                        }
                        // At most 10 highlights, kept in the order the repository returned them.
                        List highlights = CollectionsKt.take(highlighted, 10);
                        List listValue = (List) listState.getValue();
                        // The content lambda and the first two remembered callbacks share one
                        // replaceable group, closed by the end(false) after them.
                        composer.startReplaceableGroup(1403987599);
                        ComposableLambda continueWatchingContent;
                        // Decided again on every composition, so the content appears as soon as
                        // recentState turns non-empty.
                        if (((List) recentState.getValue()).isEmpty()) {
                            continueWatchingContent = null;
                        } else {
                            continueWatchingContent = ComposableLambdaKt.composableLambda(2097400145, new ContinueWatchingContent(recentState, libraryStore, selectionState), composer);
                        }
                        // Each remembered callback is created once per call site and reused
                        // afterwards. The empty sentinel only marks the first composition.
                        Object rememberedValue = ComposerGroups.nextRemembered(1403964337, composer, false);
                        if (rememberedValue == empty) {
                            rememberedValue = new ItemSelector(15);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function1 onSeriesSelected = (Function1) rememberedValue;
                        Object rememberedValue2 = ComposerGroups.nextRemembered(1403965894, composer, false);
                        if (rememberedValue2 == empty) {
                            rememberedValue2 = new ItemSelector(16);
                            composer.updateRememberedValue(rememberedValue2);
                        }
                        Function1 onToggleFavorite = (Function1) rememberedValue2;
                        composer.end(false);
                        composer.startReplaceableGroup(1403977831);
                        // Unlike the others, this callback is recreated whenever the composer
                        // reports a different libraryStore, so it never keeps an old store.
                        boolean changed = composer.changed(libraryStore);
                        Object rememberedValue3 = composer.rememberedValue();
                        if (changed || rememberedValue3 == empty) {
                            rememberedValue3 = new LibraryStoreCallback(libraryStore, 0);
                            composer.updateRememberedValue(rememberedValue3);
                        }
                        Function2 onLibraryAction = (Function2) rememberedValue3;
                        Object rememberedValue4 = ComposerGroups.nextRemembered(1403974779, composer, false);
                        if (rememberedValue4 == empty) {
                            rememberedValue4 = new SeriesPrefetcher(2, null);
                            composer.updateRememberedValue(rememberedValue4);
                        }
                        Function2 onSearchResultPrefetch = (Function2) rememberedValue4;
                        Object rememberedValue5 = ComposerGroups.nextRemembered(1404058090, composer, false);
                        if (rememberedValue5 == empty) {
                            rememberedValue5 = new StateSetter(5, selectionState);
                            composer.updateRememberedValue(rememberedValue5);
                        }
                        Function1 onStateChange = (Function1) rememberedValue5;
                        composer.end(false);
                        // The series mode passes otherItems as the content list, the five
                        // sections, the remembered callbacks, the highlights, the current
                        // listState value and the search hint.
                        HomeScreenKt.HomeContent(this.otherItems, listOf, onSeriesSelected, this.ids, onToggleFavorite, continueWatchingContent, highlights, listValue, onLibraryAction, onSearchResultPrefetch, "Buscar séries", onStateChange, composer, 24960, 54);
                    }
                    return unit;
                }
            // Movie layout, reached for any kind other than 0.
            default:
                {
                    Composer composer = (Composer) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ImageVector recentIcon = ServiceLocator.sectionIcon();
                        List recent = (List) recentState.getValue();
                        // Movie sections use different titles and put recently added first, ahead
                        // of continue watching. There is no new-episodes row.
                        HomeSection recentSection = new HomeSection("Adicionados recentemente", recent, recentIcon);
                        ImageVector continueIcon = IntClamp.continueIcon();
                        HomeSection continueSection = new HomeSection("Continuar assistindo", continueWatching, continueIcon);
                        ImageVector watchedIcon = PlayerIcons.recentlyWatchedIcon();
                        HomeSection watchedSection = new HomeSection("Assistidos recentemente", recentlyWatched, watchedIcon);
                        ImageVector favoritesIcon = Dimens.favoritesIcon();
                        List listOf2 = ListIndexes.listOf(new HomeSection[]{recentSection, continueSection, watchedSection, new HomeSection("Favoritos", favorites, favoritesIcon)});
                        Highlights data = HighlightsRepository.INSTANCE.getData();
                        Iterable movies;
                        if (data != null) {
                            movies = data.getMovies();
                        } else {
                            movies = null;
                        }
                        Iterable source = movies == null ? emptyList : movies;
                        ArrayList highlighted = new ArrayList<>();
                        for (VodStream stream : (Iterable<VodStream>) source) {
                            // Movies are matched through RegexFinder.streamKey of each highlight
                            // entry instead of a series id. Entries with no match are skipped.
                            VodStream found = (VodStream) itemsById.get(RegexFinder.streamKey(stream));
                            if (found != null) {
                                highlighted.add(found);
                            }
                        }
                        List highlights = CollectionsKt.take(highlighted, 10);
                        List listValue = (List) listState.getValue();
                        // This group wraps only the content lambda. The movie callbacks get their
                        // own group below.
                        composer.startReplaceableGroup(-1781648066);
                        ComposableLambda continueWatchingContent2;
                        if (((List) recentState.getValue()).isEmpty()) {
                            continueWatchingContent2 = null;
                        } else {
                            List otherItems = this.otherItems;
                            // The movie content row also receives otherItems, unlike the series
                            // version.
                            continueWatchingContent2 = ComposableLambdaKt.composableLambda(962570833, new LibraryRowComposable(recentState, libraryStore, otherItems, selectionState), composer);
                        }
                        composer.end(false);
                        composer.startReplaceableGroup(-1781692815);
                        // The selection callback and the library callback both depend on
                        // libraryStore and are rebuilt when it changes. The other callbacks are
                        // created only once.
                        boolean changed = composer.changed(libraryStore);
                        Object rememberedValue6 = composer.rememberedValue();
                        if (changed || rememberedValue6 == empty) {
                            rememberedValue6 = new LibraryStoreAction(libraryStore, 2);
                            composer.updateRememberedValue(rememberedValue6);
                        }
                        Function1 onVodSelected = (Function1) rememberedValue6;
                        Object rememberedValue7 = ComposerGroups.nextRemembered(-1781674897, composer, false);
                        if (rememberedValue7 == empty) {
                            rememberedValue7 = new StreamKeySelector(2);
                            composer.updateRememberedValue(rememberedValue7);
                        }
                        Function1 onToggleFavorite2 = (Function1) rememberedValue7;
                        composer.end(false);
                        composer.startReplaceableGroup(-1781656601);
                        boolean changed2 = composer.changed(libraryStore);
                        Object rememberedValue8 = composer.rememberedValue();
                        if (changed2 || rememberedValue8 == empty) {
                            rememberedValue8 = new LibraryStoreCallback(libraryStore, 1);
                            composer.updateRememberedValue(rememberedValue8);
                        }
                        Function2 onLibraryAction2 = (Function2) rememberedValue8;
                        Object rememberedValue9 = ComposerGroups.nextRemembered(-1781659110, composer, false);
                        if (rememberedValue9 == empty) {
                            rememberedValue9 = new VodPrefetcher(2, null);
                            composer.updateRememberedValue(rememberedValue9);
                        }
                        Function2 onSearchResultPrefetch2 = (Function2) rememberedValue9;
                        Object rememberedValue10 = ComposerGroups.nextRemembered(-1781600422, composer, false);
                        if (rememberedValue10 == empty) {
                            rememberedValue10 = new StateSetter(14, selectionState);
                            composer.updateRememberedValue(rememberedValue10);
                        }
                        Function1 onStateChange2 = (Function1) rememberedValue10;
                        composer.end(false);
                        // Same HomeContent call shape as the series mode, but items comes first,
                        // the search hint is for movies, and a different flag constant is passed.
                        HomeScreenKt.HomeContent(this.items, listOf2, onVodSelected, this.ids, onToggleFavorite2, continueWatchingContent2, highlights, listValue, onLibraryAction2, onSearchResultPrefetch2, "Buscar filmes", onStateChange2, composer, 24576, 54);
                    }
                    return unit;
                }
        }
    }

    /**
     * Series-mode constructor: kind becomes 0. Note that items comes second and otherItems fifth
     * here.
     */
    public HomeSectionsLambda(ArrayList continueWatching, List items, ArrayList recentlyWatched, ArrayList favorites, List otherItems, Set ids, LibraryStore libraryStore, MutableState recentState, Map itemsById, MutableState listState, MutableState selectionState) {
        this.kind = 0;
        this.continueWatching = continueWatching;
        this.items = items;
        this.recentlyWatched = recentlyWatched;
        this.favorites = favorites;
        this.otherItems = otherItems;
        this.ids = ids;
        this.libraryStore = libraryStore;
        this.recentState = recentState;
        this.itemsById = itemsById;
        this.listState = listState;
        this.selectionState = selectionState;
    }
}
