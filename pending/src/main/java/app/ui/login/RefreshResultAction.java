/*
 * Click action that starts a login attempt only while none is in progress. If loadingState holds
 * false it sets it to true, clears errorState and launches a TesteLoginCoroutine on the captured
 * scope with the captured states, view, repository and helpers; if loadingState is already true
 * the click does nothing and returns Unit. This action never sets loadingState back to false, so
 * later clicks stay ignored until other code clears it.
 */
package app.ui.login;

import A5.Unit;
import D0.ComposeHost;
import N5.ClickAction;
import R.ActivationStatus;
import R.MutableState;
import Y5.CoroutineBuilders;
import Y5.CoroutineScope;
import i0.FocusRequester2;

import android.view.View;

import com.up10.iptv.data.IptvRepository;

import java.util.List;

// Coroutine/Lambda classes
public final class RefreshResultAction implements ClickAction {
    public final CoroutineScope                scope;
    public final ComposeHost             navController;
    public final ClickAction                        onDone;
    public final ActivationStatus                 listState;
    public final MutableState                loadingState;
    public final MutableState               errorState;
    public final MutableState               searchState;
    public final MutableState               queryState;
    public final MutableState               filterState;
    public final MutableState                 sortState;
    public final MutableState               pageState;
    public final MutableState                 tabState;
    public final MutableState            selectionState;
    public final MutableState             favoriteState;
    public final MutableState              historyState;
    public final MutableState               resultState;
    public final View                   rootView;
    public final IptvRepository                repository;
    public final i0.i_2            pagingSource;
    public final FocusRequester2          callback;
    public final boolean                 isRefreshing;
    public final boolean                  forceRefresh;

    /**
     * Constructor parameters follow a different order from the fields and end with forceRefresh
     * then isRefreshing; callers must follow this list.
     */
    public RefreshResultAction(
        CoroutineScope scope, MutableState loadingState,
        MutableState errorState, View rootView,
        MutableState searchState, MutableState queryState,
        MutableState pageState, MutableState filterState,
        MutableState sortState, i0.i_2 pagingSource,
        ComposeHost navController, MutableState tabState,
        ActivationStatus listState, IptvRepository repository,
        MutableState selectionState, MutableState favoriteState,
        ClickAction onDone, FocusRequester2 callback,
        MutableState historyState, MutableState resultState,
        boolean forceRefresh, boolean isRefreshing
    ) {
        this.scope          = scope;
        this.loadingState   = loadingState;
        this.errorState     = errorState;
        this.rootView       = rootView;
        this.searchState    = searchState;
        this.queryState     = queryState;
        this.pageState      = pageState;
        this.filterState    = filterState;
        this.sortState      = sortState;
        this.pagingSource   = pagingSource;
        this.navController  = navController;
        this.tabState       = tabState;
        this.listState      = listState;
        this.repository     = repository;
        this.selectionState = selectionState;
        this.favoriteState  = favoriteState;
        this.onDone         = onDone;
        this.callback       = callback;
        this.historyState   = historyState;
        this.resultState    = resultState;
        this.forceRefresh   = forceRefresh;
        this.isRefreshing   = isRefreshing;
    }

    @Override
    public final Object invoke() {
        List messages = LoginScreenKt.loadingMessages;
        MutableState loadingState = this.loadingState;
        // loadingState must hold a non-null Boolean; null fails on unboxing. Example: with two
        // rapid clicks, the first sees false and launches, and the second sees true and returns
        // without launching.
        if (!((Boolean) loadingState.getValue()).booleanValue()) {
            // The flag is set before launch, so a click handled after this point is refused even
            // if the coroutine has not started running.
            loadingState.setValue(Boolean.TRUE);
            errorState.setValue(null);
            CoroutineScope s = scope;
            // launch receives the scope, two nulls, the coroutine and 3. The coroutine gets
            // navController, a null second argument, then the captured values in its own
            // positional order, ending with forceRefresh before isRefreshing.
            CoroutineBuilders.launch(
                s, null, null,
                new TesteLoginCoroutine(
                    navController, null, onDone, listState,
                    loadingState, searchState, queryState,
                    pageState, filterState, sortState,
                    errorState, tabState, selectionState,
                    favoriteState, historyState, resultState,
                    s, rootView, repository,
                    pagingSource, callback,
                    forceRefresh, isRefreshing
                ),
                3
            );
        }
        return Unit.INSTANCE;
    }
}
