/*
 * Holds the saved arguments, list and progress of a suspended CommandRouter.handleCommand call.
 * When resumed, invokeSuspend stores the delivered result, sets the sign bit of state, and
 * re-enters handleCommand with null arguments, passing itself so the saved fields are used.
 */
package app.voice;

import java.util.List;

public final class ContinuationState extends G5.c_2 {
    public Object arg0;
    public Object arg1;
    public Object arg2;
    public Object arg3;
    public List items;
    public final CommandRouter owner;
    public Object result;
    public int state;

    public ContinuationState(CommandRouter owner, G5.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks the call as a resumption
        this.state |= Integer.MIN_VALUE;
        return this.owner.handleCommand(null, null, null, this);
    }
}
