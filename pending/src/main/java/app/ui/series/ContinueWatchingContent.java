/*
 * Composable content that turns the first five series in seriesState into hero items and hands
 * them to PlayerScreens.heroScreen. Each item's labels come from the series fields plus the
 * library's last watch entry for that series and whether that entry is finished. Click and load
 * callbacks are kept in composer slots and rebuilt only when their inputs change; openState is
 * passed on to the pending actions and the hero click handler. The startGroup/endGroup pairs and
 * nextSlot reads must run in the same order on every pass, since slots are matched by position.
 */
package app.ui.series;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.base.EmptyResult;
import app.collections.CollectionSizes;
import app.collections.CollectionUtils;
import app.collections.TransportInfoQuery;
import app.functions.BiCallback;
import app.functions.Callback;
import app.functions.ClickAction;
import app.helpers.ComposeHelpers;
import app.elbezo.PlayerScreens;
import app.runtime.ComposeContext;
import R.ComposeSlot;
import R.ComposeUtils;
import R.ComposerEmpty;
import app.runtime.StateHolder;
import app.tasks.TaskScope;
import app.text.StringsJVM;
import app.ui2.HeroItem;
import app.youtube.PendingAction;

import com.up10.iptv.data.LibraryStore;
import com.up10.iptv.data.SeriesItem;
import com.up10.iptv.data.WatchEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContinueWatchingContent implements BiCallback {
    /**
     * Read on each run as a List of SeriesItem; only its first five entries are shown.
     */
    public final StateHolder seriesState;
    public final LibraryStore library;
    /**
     * Never read here; passed on to each PendingAction and to the HeroClickHandler.
     */
    public final StateHolder openState;

    public ContinueWatchingContent(StateHolder mutableState, LibraryStore libraryStore, StateHolder mutableState2) {
        this.seriesState = mutableState;
        this.library = libraryStore;
        this.openState = mutableState2;
    }

    @Override
    public final Object invoke(Object composerObj, Object obj) {
        ComposeContext composer = (ComposeContext) composerObj;
        // Changed-flag bits from the caller; only the lowest two are tested below.
        int iIntValue = ((Number) obj).intValue();
        // Recompose unless the changed flags allow skipping this group
        if ((iIntValue & 3) != 2 || !composer.isSkipping()) {
            // take caps the list at five, so at most five items and five sets of item groups are
            // produced per run.
            List liveChannelSpecifier = CollectionUtils.take((List) this.seriesState.getValue(), 5);
            Context context = (Context) composer.readLocal(AndroidCompositionLocals_androidKt.LocalContext);
            ComposeSlot empty = ComposerEmpty.EMPTY;
            // The first read at this position returns the EMPTY sentinel; a task scope is then
            // created and stored once, and later runs reuse it.
            Object interaction = composer.nextSlot();
            if (interaction == empty) {
                interaction = ComposeUtils.createScope(composer);
                composer.updateSlot(interaction);
            }
            TaskScope taskScope = (TaskScope) interaction;
            // Wraps the per-item loop so the varying number of item groups stays inside one keyed
            // group.
            composer.startGroup(-1090122169);
            ArrayList arrayList = new ArrayList(CollectionSizes.sizeOf(liveChannelSpecifier));
            Iterator<SeriesItem> iterator = liveChannelSpecifier.iterator();
            while (iterator.hasNext()) {
                SeriesItem episodesListItem = iterator.next();
                int call2 = episodesListItem.getSeriesId();
                WatchEntry entry = this.library.lastOfSeries(call2);
                // isComplete is false whenever there is no watch entry, so isFinished is only
                // asked about an existing entry's key.
                boolean isComplete = entry != null && this.library.isFinished(entry.getKey());
                String continueLabel = SeriesScreen.seriesKey(episodesListItem);
                String onContinue = episodesListItem.getName();
                String posterUrl = episodesListItem.getCover();
                String onClick = episodesListItem.getRating();
                // Heading uses the continue label when any watch entry exists and the new-series
                // label otherwise.
                String onClick2 = entry != null ? "CONTINUE ASSISTINDO" : "NOVIDADE EM SÉRIES";
                composer.startGroup(1798325477);
                // Bitwise | instead of || so every changed call runs, whatever the earlier ones
                // returned.
                boolean zChanged = composer.changed(taskScope) | composer.changed(context) | composer.changed(episodesListItem);
                Object interaction2 = composer.nextSlot();
                if (zChanged || interaction2 == empty) {
                    // Rebuilt when the scope, context or item differs from the last run; otherwise
                    // the stored action is reused.
                    interaction2 = new PendingAction(taskScope, context, episodesListItem, this.openState, 10);
                    composer.updateSlot(interaction2);
                }
                ClickAction interaction3 = (ClickAction) interaction2;
                composer.endGroup(false);
                // A finished entry gives the next-episode label; an unfinished one lists T plus
                // its season and its episode via withNumber, dropping whichever is null and
                // joining with a middle dot; no entry gives the fixed first-episode label.
                // Example: season "2" with no episode joins to "T2", giving "▶ Continuar T2"; with
                // both null, trim removes the space left after Continuar.
                String subtitle = isComplete ? "▶ Próximo episódio" : entry != null ? StringsJVM.trim("▶ Continuar " + CollectionUtils.joinToString(TransportInfoQuery.listOfNonNull(new String[]{entry.getSeason() != null ? "T".concat(entry.getSeason()) : null, entry.getEpisodeNum() != null ? ComposeHelpers.withNumber("E", entry.getEpisodeNum().intValue()) : null}), " · ", null, null, null, 62)).toString() : "▶ Assistir T1 · E1";
                composer.startGroup(1798340854);
                boolean zH = composer.changed(this.library) | composer.changed(episodesListItem);
                Object item = composer.nextSlot();
                // The two SeriesClickAction instances differ only in their last argument, and each
                // has its own group and slot so both are cached side by side.
                if (zH || item == empty) {
                    item = new SeriesClickAction(this.library, episodesListItem, 0);
                    composer.updateSlot(item);
                }
                ClickAction interaction4 = (ClickAction) item;
                composer.endGroup(false);
                composer.startGroup(1798342170);
                boolean zH2 = composer.changed(this.library) | composer.changed(episodesListItem);
                Object scope = composer.nextSlot();
                if (zH2 || scope == empty) {
                    scope = new SeriesClickAction(this.library, episodesListItem, 1);
                    composer.updateSlot(scope);
                }
                ClickAction interaction5 = (ClickAction) scope;
                composer.endGroup(false);
                composer.startGroup(1798343927);
                boolean zH3 = composer.changed(episodesListItem);
                Object onLoadMore = composer.nextSlot();
                // Depends only on the item, so it survives changes to the library.
                if (zH3 || onLoadMore == empty) {
                    onLoadMore = new FirstEpisodeLoader(episodesListItem, null);
                    composer.updateSlot(onLoadMore);
                }
                Callback interaction6 = (Callback) onLoadMore;
                composer.endGroup(false);
                // Items are rebuilt on every run; only the callbacks inside them are cached.
                arrayList.add(new HeroItem(continueLabel, onContinue, posterUrl, onClick, onClick2, interaction3, subtitle, interaction4, interaction5, interaction6));
            }
            composer.endGroup(false);
            composer.startGroup(-1090063922);
            // Compared against the taken list, so the handler is rebuilt when the first five
            // series change.
            boolean zH4 = composer.changed(liveChannelSpecifier);
            Object interaction7 = composer.nextSlot();
            if (zH4 || interaction7 == empty) {
                interaction7 = new HeroClickHandler(liveChannelSpecifier, this.openState, 1);
                composer.updateSlot(interaction7);
            }
            composer.endGroup(false);
            PlayerScreens.heroScreen(arrayList, (Callback) interaction7, null, composer, 0);
        } else {
            // Skipping leaves the earlier output in place without reading seriesState.
            composer.skipToGroupEnd();
        }
        return EmptyResult.INSTANCE;
    }
}
