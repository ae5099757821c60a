/*
 * A coroutine block whose invoke, unlike its sibling blocks, returns the body's result. That
 * result is SpokenCommandParser.parseIntent applied to the query and the item list.
 */
package com.up10.iptv.actions;

import java.util.List;

import app.voice.SpokenCommandParser;

public final class AiSearchRunner extends G5.j_2 implements N5.e {
    public final String $query;
    public final List $items;

    public AiSearchRunner(List list, String str, E5.d_2 continuation) {
        super(2, continuation);
        this.$query = str;
        this.$items = list;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((AiSearchRunner) create((Y5.z_2) coroutineScope, (E5.d_2) continuation)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        SpokenCommandParser spokenCommandParser = SpokenCommandParser.instance;
        return SpokenCommandParser.parseIntent(this.$query, this.$items);
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        String query = this.$query;
        // create keeps both captured values and binds only the new continuation.
        return new AiSearchRunner(this.$items, query, continuation);
    }
}
