/*
 * Suspend lambda that pre-fills saved credentials on the login form. When it runs and the username
 * state passes StringUtils.isBlank, it asks the repository for the account stored under the value
 * in selectorState and, if one exists, copies its first element into the username state and its
 * second into the password state. create and invoke build a fresh instance for the continuation
 * and run it at once, returning Unit.
 */
package app.ui.login;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

import com.up10.iptv.data.IptvRepository;

import java.util.List;

// Coroutine/Lambda classes
public final class AutoFillCredentialsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvRepository repository;
    public final MutableState usernameState;
    public final MutableState selectorState;
    public final MutableState passwordState;

    public AutoFillCredentialsJob(
        IptvRepository repository, MutableState usernameState,
        MutableState selectorState, MutableState passwordState, Continuation completion
    ) {
        super(2, completion);
        this.repository    = repository;
        this.usernameState = usernameState;
        this.selectorState = selectorState;
        this.passwordState = passwordState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        IptvRepository repository = this.repository;
        return new AutoFillCredentialsJob(
            repository, usernameState, selectorState, passwordState, continuation
        );
    }

    @Override
    public final Object invoke(Object obj, Object cont) {
        AutoFillCredentialsJob cur = (AutoFillCredentialsJob) create((CoroutineScope) obj, (Continuation) cont);
        Unit res = Unit.INSTANCE;
        cur.invokeSuspend(res);
        return res;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        List messages = LoginScreenKt.getLoadingMessages();

        // The lookup runs only while the username is blank, so text the user has already typed is
        // never replaced.
        if (StringsKt.isBlank((String) usernameState.getValue())) {
            String host = (String) selectorState.getValue();
            Pair saved  = repository.accountFor(host);
            // A null result from accountFor means no saved account, and both fields are then left
            // as they are.
            if (saved != null) {
                String u = (String) saved.getFirst();
                String p = (String) saved.getSecond();
                // Both values come from the same pair, so the two fields are always filled from
                // one saved account.
                usernameState.setValue(u);
                passwordState.setValue(p);
            }
        }
        return Unit.INSTANCE;
    }
}
