/*
 * Click action whose outcome is fixed at construction by isLoggedIn. When it is true the click
 * only sets loginState to true. When it is false it runs validateAndLogin, passing the username,
 * password and remember states in the slots after listState together with the other captured
 * states, scope, view, repository and helpers. Neither path clears any loading or error state
 * before acting.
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
public final class RefreshLoginAction implements Function0 {
    public final boolean              isLoggedIn;
    public final MutableState               loginState;
    public final CoroutineScope                 scope;
    public final MutableState             usernameState;
    public final MutableState             passwordState;
    public final MutableState             rememberState;
    public final FocusManager            pagingSource;
    public final SoftwareKeyboardController          navController;
    public final View                  rootView;
    public final MutableState               filterState;
    public final MutableIntState                 listState;
    public final IptvRepository                repository;
    public final MutableState                sortState;
    public final MutableState            categoryState;
    public final Function0                 onDone;
    public final FocusRequester            callback;
    public final MutableState                 tabState;
    public final MutableState            selectionState;
    public final MutableState             favoriteState;
    public final MutableState              historyState;
    public final boolean                 forceRefresh;
    public final boolean              isRefreshing;

    /**
     * The last two parameters are forceRefresh then isRefreshing, the reverse of
     * RefreshChannelsAction's constructor; callers must match this order or the two flags swap.
     */
    public RefreshLoginAction(
        boolean isLoggedIn, MutableState loginState,
        CoroutineScope scope, MutableState usernameState,
        MutableState passwordState, MutableState rememberState,
        FocusManager pagingSource, SoftwareKeyboardController navController,
        View rootView, MutableState filterState,
        MutableIntState listState, IptvRepository repository,
        MutableState sortState, MutableState categoryState,
        Function0 onDone, FocusRequester callback,
        MutableState tabState, MutableState selectionState,
        MutableState favoriteState, MutableState historyState,
        boolean forceRefresh, boolean isRefreshing
    ) {
        this.isLoggedIn      = isLoggedIn;
        this.loginState      = loginState;
        this.scope           = scope;
        this.usernameState   = usernameState;
        this.passwordState   = passwordState;
        this.rememberState   = rememberState;
        this.pagingSource    = pagingSource;
        this.navController   = navController;
        this.rootView        = rootView;
        this.filterState     = filterState;
        this.listState       = listState;
        this.repository      = repository;
        this.sortState       = sortState;
        this.categoryState   = categoryState;
        this.onDone          = onDone;
        this.callback        = callback;
        this.tabState        = tabState;
        this.selectionState  = selectionState;
        this.favoriteState   = favoriteState;
        this.historyState    = historyState;
        this.forceRefresh    = forceRefresh;
        this.isRefreshing    = isRefreshing;
    }

    @Override
    public final Object invoke() {
        // isLoggedIn is a captured constant, so one instance always takes the same branch however
        // the states change.
        if (isLoggedIn) {
            List messages = LoginScreenKt.getLoadingMessages();
            loginState.setValue(Boolean.TRUE);
        } else {
            // Slots four to six receive usernameState, passwordState and rememberState, where
            // other actions pass loading, error or search states, since validateAndLogin binds by
            // position. The call ends with true, forceRefresh, isRefreshing, following the
            // constructor's order.
            LoginScreenKt.validateAndLogin(
                navController, onDone, listState,
                usernameState, passwordState, rememberState,
                filterState, sortState, categoryState,
                tabState, selectionState, favoriteState,
                historyState, scope, rootView,
                repository, pagingSource, callback,
                true,
                forceRefresh,
                isRefreshing
            );
        }
        return Unit.INSTANCE;
    }
}
