/*
 * Click handler that starts a logout coroutine in the given scope and returns Unit at once,
 * without waiting for the coroutine to finish.
 */
package app.screens.home;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;

import functions.ClickAction;

import lang.Unit;

public final class LaunchAction implements ClickAction {
    public final int kind;
    public final CoroutineScope scope;
    public final ClickAction action;

    public LaunchAction(CoroutineScope coroutineScope, ClickAction stopAction, int kind) {
        this.kind = kind;
        this.scope = coroutineScope;
        this.action = stopAction;
    }

    @Override
    public final Object invoke() {
        // Kind 0 launches LogoutJob and any other kind launches SessionLogoutJob; both jobs
        // receive the stored action.
        switch (this.kind) {
            case 0:
                CoroutineBuilders.launch(this.scope, null,
                        null, new LogoutJob(this.action, null), 3);
                return Unit.INSTANCE;
            default:
                CoroutineBuilders.launch(this.scope, null,
                        null, new SessionLogoutJob(this.action, null), 3);
                return Unit.INSTANCE;
        }
    }
}
