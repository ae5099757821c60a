/*
 * Click handler that starts a logout coroutine in the given scope and returns Unit at once,
 * without waiting for the coroutine to finish.
 */
package app.screens.home;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class LaunchAction implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final Function0 action;

    public LaunchAction(CoroutineScope scope, Function0 stopAction, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.action = stopAction;
    }

    @Override
    public final Object invoke() {
        // Kind 0 launches LogoutJob and any other kind launches SessionLogoutJob; both jobs
        // receive the stored action.
        switch (this.kind) {
            case 0:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new LogoutJob(this.action));
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new SessionLogoutJob(this.action));
                return Unit.INSTANCE;
        }
    }
}
