/*
 * Click action that picks one of two paths using the captured useRepository flag. When it is true
 * the click runs validateAndLogin with the captured states, scope, view, repository and helpers;
 * when it is false it only calls closeKeyboardAndRun with scope, pagingSource, navController,
 * rootView and callback. Unlike RefreshChannelsAction it resets no loading or error state before
 * either call, and every value is fixed once in the constructor.
 */
package app.ui.login;

import A5.Unit;
import D0.ComposeHost;
import N5.ClickAction;
import R.ActivationStatus;
import R.MutableState;
import Y5.CoroutineScope;
import i0.FocusRequester2;

import android.view.View;

import com.up10.iptv.data.IptvRepository;

// Coroutine/Lambda classes
public final class RefreshChannelsOptionalAction implements ClickAction {
    public final boolean           useRepository;
    public final FocusRequester2   callback;
    public final CoroutineScope                scope;
    public final i0.i_2           pagingSource;
    public final ComposeHost         navController;
    public final View                 rootView;
    public final IptvRepository               repository;
    public final MutableState         loadingState;
    public final MutableState                errorState;
    public final MutableState               searchState;
    public final MutableState               filterState;
    public final MutableState                 sortState;
    public final MutableState             categoryState;
    public final MutableState                 tabState;
    public final MutableState            selectionState;
    public final MutableState             favoriteState;
    public final MutableState              historyState;
    public final ActivationStatus                  listState;
    public final ClickAction               onDone;
    public final boolean              isRefreshing;
    public final boolean               forceRefresh;

    /**
     * Constructor order differs from field order: useRepository is the nineteenth parameter though
     * it is the first field, so callers must follow this list, not the field declarations.
     */
    public RefreshChannelsOptionalAction(
        ComposeHost navController, ClickAction onDone, ActivationStatus listState,
        MutableState loadingState, MutableState errorState, MutableState searchState,
        MutableState filterState, MutableState sortState, MutableState categoryState,
        MutableState tabState, MutableState selectionState, MutableState favoriteState,
        MutableState historyState, CoroutineScope scope, View rootView,
        IptvRepository repository, i0.i_2 pagingSource, FocusRequester2 callback,
        boolean useRepository, boolean isRefreshing, boolean forceRefresh
    ) {
        this.useRepository  = useRepository;
        this.callback       = callback;
        this.scope          = scope;
        this.pagingSource   = pagingSource;
        this.navController  = navController;
        this.rootView       = rootView;
        this.repository     = repository;
        this.loadingState   = loadingState;
        this.errorState     = errorState;
        this.searchState    = searchState;
        this.filterState    = filterState;
        this.sortState      = sortState;
        this.categoryState  = categoryState;
        this.tabState       = tabState;
        this.selectionState = selectionState;
        this.favoriteState  = favoriteState;
        this.historyState   = historyState;
        this.listState      = listState;
        this.onDone         = onDone;
        this.isRefreshing   = isRefreshing;
        this.forceRefresh   = forceRefresh;
    }

    @Override
    public final Object invoke() {
        // Example: with useRepository false, validation is skipped entirely and none of the
        // loading, error or filter states reach the other path.
        if (useRepository) {
            // loadingState, errorState and searchState fill the three slots after listState, in
            // that order, and validateAndLogin reads them by position; the call ends with true,
            // isRefreshing and forceRefresh.
            LoginScreenKt.validateAndLogin(
                navController, onDone, listState,
                loadingState, errorState, searchState,
                filterState, sortState, categoryState,
                tabState, selectionState, favoriteState,
                historyState, scope, rootView,
                repository, pagingSource, callback,
                true,
                isRefreshing,
                forceRefresh
            );
        } else {
            // Only five captured values reach this call; the remaining fields are read only on the
            // true branch.
            LoginScreenKt.closeKeyboardAndRun(scope, pagingSource, navController, rootView, callback);
        }
        return Unit.INSTANCE;
    }
}
