/*
 * Click action that picks one of two paths using the captured useRepository flag. When it is true
 * the click runs validateAndLogin with the captured states, scope, view, repository and helpers;
 * when it is false it only calls closeKeyboardAndRun with scope, pagingSource, navController,
 * rootView and callback. Unlike RefreshChannelsAction it resets no loading or error state before
 * either call, and every value is fixed once in the constructor.
 */
package app.ui.login;

import kotlin.Unit;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.focus.FocusRequester;

import android.view.View;

import com.up10.iptv.data.IptvRepository;

// Coroutine/Lambda classes
public final class RefreshChannelsOptionalAction implements Function0 {
    public final boolean           useRepository;
    public final FocusRequester   callback;
    public final CoroutineScope                scope;
    public final FocusManager           pagingSource;
    public final SoftwareKeyboardController         navController;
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
    public final MutableIntState                  listState;
    public final Function0               onDone;
    public final boolean              isRefreshing;
    public final boolean               forceRefresh;

    /**
     * Constructor order differs from field order: useRepository is the nineteenth parameter though
     * it is the first field, so callers must follow this list, not the field declarations.
     */
    public RefreshChannelsOptionalAction(
        SoftwareKeyboardController navController, Function0 onDone, MutableIntState listState,
        MutableState loadingState, MutableState errorState, MutableState searchState,
        MutableState filterState, MutableState sortState, MutableState categoryState,
        MutableState tabState, MutableState selectionState, MutableState favoriteState,
        MutableState historyState, CoroutineScope scope, View rootView,
        IptvRepository repository, FocusManager pagingSource, FocusRequester callback,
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
