/*
 * Suspend lambda carrying the playlist list, the loading, error and selection states and the
 * repository. create copies all of them into a new instance bound to the supplied continuation,
 * and invoke builds that instance, calls its invokeSuspend with Unit straight away and returns
 * Unit without suspending.
 */
package app.ui.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

import com.up10.iptv.data.IptvRepository;

import java.util.List;

// Coroutine/Lambda classes
public final class RefreshPlaylistJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List           playlists;
    public final MutableState       loadingState;
    public final IptvRepository        repository;
    public final MutableState       errorState;
    public final MutableState       selectionState;

    public RefreshPlaylistJob(
        List playlists, MutableState loadingState,
        IptvRepository repository, MutableState errorState,
        MutableState selectionState, Continuation completion
    ) {
        super(2, completion);
        this.playlists       = playlists;
        this.loadingState    = loadingState;
        this.repository      = repository;
        this.errorState      = errorState;
        this.selectionState  = selectionState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Captured values go back into the constructor in its own order; a new field must be added
        // both to the constructor and to this call.
        IptvRepository repository = this.repository;
        return new RefreshPlaylistJob(
            this.playlists, loadingState, repository, errorState, selectionState, continuation
        );
    }

    @Override
    public final Object invoke(Object obj, Object cont) {
        RefreshPlaylistJob cur = (RefreshPlaylistJob) create((CoroutineScope) obj, (Continuation) cont);
        Unit res = Unit.INSTANCE;
        cur.invokeSuspend(res);
        return res;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here; on success the method returns Unit and leaves every
        // captured state unchanged.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}
