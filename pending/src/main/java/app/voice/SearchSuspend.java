/*
 * Runs SpokenCommandParser.parseIntent on a captured text and item list as a coroutine body.
 * create copies both values into a fresh instance bound to the new completion, and invoke runs it
 * immediately with A5.p_2.a as the incoming result.
 */
package app.voice;

import java.util.List;

public final class SearchSuspend extends G5.j_2 implements N5.e {
    public final List items;
    public final String text;

    public SearchSuspend(List items, String text, E5.d_2 completion) {
        super(2, completion);
        this.text = text;
        this.items = items;
    }

    @Override
    public final E5.d_2 create(Object value, E5.d_2 completion) {
        return new SearchSuspend(this.items, this.text, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SearchSuspend) create((Y5.z_2) scope, (E5.d_2) completion)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F5.a_2 suspended = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(result);
        SpokenCommandParser spokenCommandParser = SpokenCommandParser.INSTANCE;
        // The body has no suspension point, so the parsed intent is returned directly as the
        // coroutine's result.
        return SpokenCommandParser.parseIntent(this.text, this.items);
    }
}
