/*
 * Click action that starts a login attempt only while none is in progress. If loadingState holds
 * false it sets it to true, clears errorState and launches a TesteLoginCoroutine on the captured
 * scope with the captured states, view, repository and helpers; if loadingState is already true
 * the click does nothing and returns Unit. This action never sets loadingState back to false, so
 * later clicks stay ignored until other code clears it.
 */
package app.ui.login;

import kotlin.Unit;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.focus.FocusRequester;

import android.view.View;

import com.up10.iptv.data.IptvRepository;

import java.util.List;

// Coroutine/Lambda classes
public final class RefreshResultAction implements Function0 {
    public final CoroutineScope                scope;
    public final SoftwareKeyboardController             navController;
    public final Function0                        onDone;
    public final MutableIntState                 listState;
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
    public final FocusManager            pagingSource;
    public final FocusRequester          callback;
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
        MutableState sortState, FocusManager pagingSource,
        SoftwareKeyboardController navController, MutableState tabState,
        MutableIntState listState, IptvRepository repository,
        MutableState selectionState, MutableState favoriteState,
        Function0 onDone, FocusRequester callback,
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
        List messages = LoginScreenKt.getLoadingMessages();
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
            // launch receives the scope, the default context and start, and the coroutine. The
            // coroutine gets navController, then the captured values in its own positional order,
            // ending with forceRefresh before isRefreshing.
            BuildersKt.launch(
                s, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new TesteLoginCoroutine(
                    navController, onDone, listState,
                    loadingState, searchState, queryState,
                    pageState, filterState, sortState,
                    errorState, tabState, selectionState,
                    favoriteState, historyState, resultState,
                    s, rootView, repository,
                    pagingSource, callback,
                    forceRefresh, isRefreshing
                )
            );
        }
        return Unit.INSTANCE;
    }
}
