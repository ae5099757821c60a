/*
 * Click action that clears the loading flag and any error, then starts login validation through
 * LoginScreenKt.validateAndLogin with the navigation host, completion callback, list state, screen
 * states, coroutine scope, root view, repository and focus helpers it captured. Beyond that reset
 * and the forwarded call it holds no logic, so what the click does depends on validateAndLogin.
 * The captured references are fixed at construction; each click reads the states' current values
 * through them.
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

import java.util.List;

// Coroutine/Lambda classes
public final class RefreshChannelsAction implements Function0 {
    public final SoftwareKeyboardController       navController;
    public final Function0           onDone;
    public final MutableIntState                listState;
    public final MutableState       loadingState;
    public final MutableState              errorState;
    public final MutableState             searchState;
    public final MutableState              queryState;
    public final MutableState             filterState;
    public final MutableState               sortState;
    public final MutableState           categoryState;
    public final MutableState                tabState;
    public final MutableState          selectionState;
    public final MutableState           favoriteState;
    public final MutableState            historyState;
    public final CoroutineScope              scope;
    public final View               rootView;
    public final IptvRepository             repository;
    public final FocusManager           pagingSource;
    public final FocusRequester         callback;
    /**
     * isRefreshing and forceRefresh are fixed per instance and passed through untouched.
     */
    public final boolean            isRefreshing;
    public final boolean             forceRefresh;

    /**
     * Every parameter is stored under the field of the same name; callers must supply all
     * twenty-one in this order.
     */
    public RefreshChannelsAction(
        SoftwareKeyboardController navController, Function0 onDone, MutableIntState listState,
        MutableState loadingState, MutableState errorState, MutableState searchState,
        MutableState queryState, MutableState filterState, MutableState sortState,
        MutableState categoryState, MutableState tabState, MutableState selectionState,
        MutableState favoriteState, MutableState historyState, CoroutineScope scope,
        View rootView, IptvRepository repository, FocusManager pagingSource,
        FocusRequester callback, boolean isRefreshing, boolean forceRefresh
    ) {
        this.navController   = navController;
        this.onDone          = onDone;
        this.listState       = listState;
        this.loadingState    = loadingState;
        this.errorState      = errorState;
        this.searchState     = searchState;
        this.queryState      = queryState;
        this.filterState     = filterState;
        this.sortState       = sortState;
        this.categoryState   = categoryState;
        this.tabState        = tabState;
        this.selectionState  = selectionState;
        this.favoriteState   = favoriteState;
        this.historyState    = historyState;
        this.scope           = scope;
        this.rootView        = rootView;
        this.repository      = repository;
        this.pagingSource    = pagingSource;
        this.callback        = callback;
        this.isRefreshing    = isRefreshing;
        this.forceRefresh    = forceRefresh;
    }

    @Override
    public final Object invoke() {
        List messages = LoginScreenKt.getLoadingMessages();
        // Resetting first means validateAndLogin starts with loading false and no error, even if
        // an earlier attempt left them set.
        loadingState.setValue(Boolean.FALSE);
        errorState.setValue(null);
        // validateAndLogin binds by position: after listState it receives searchState, queryState
        // and errorState, and loadingState is not passed, so moving any argument changes which
        // state each parameter updates. The literal true, then isRefreshing, then forceRefresh
        // fill the last three slots.
        LoginScreenKt.validateAndLogin(
            this.navController, onDone, listState,
            searchState, queryState, errorState,
            filterState, sortState, categoryState,
            tabState, selectionState, favoriteState,
            historyState, scope, rootView,
            repository, pagingSource, callback,
            true,
            isRefreshing,
            forceRefresh
        );
        return Unit.INSTANCE;
    }
}
